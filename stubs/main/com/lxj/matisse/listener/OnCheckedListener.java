// Stand-in for the Matisse fork by li-xiaojun (com.lxj.matisse), which no registry serves: told when the
// "original image" box is ticked; the system picker used by the stand-in has no such box, so it is never called.
package com.lxj.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
