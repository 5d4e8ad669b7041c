/*
 * A BaseModel subclass whose only addition is a static factory for new instances.
 */
package com.normeno.app.saas.model.pay;

import com.normeno.lib.base.BaseModel;

public class PayBaseModel extends BaseModel {

    public static PayBaseModel newInstance() {
        return new PayBaseModel();
    }

}
