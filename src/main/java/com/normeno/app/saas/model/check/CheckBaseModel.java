/*
 * A BaseModel subclass that adds only a static factory returning a new instance.
 */
package com.normeno.app.saas.model.check;

import com.normeno.lib.base.BaseModel;

public class CheckBaseModel extends BaseModel {

    public static CheckBaseModel newInstance() {
        return new CheckBaseModel();
    }


}
