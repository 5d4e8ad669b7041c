package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.Gson;
import com.normeno.app.saas.bean.check.CheckDrugBean;
import com.normeno.app.saas.bean.check.CheckListBean;
import com.normeno.app.saas.utils.checkdrug.CheckDrugManager;
import com.normeno.app.saas.utils.checkdrug.CreateCheckManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The managers that hold a check on the phone: a plan's items to check, checked, pending and to
 * upload (CheckDrugManager), and a check of the phone's own (CreateCheckManager): which items are
 * the same (a lot or a product, by the mode), which count wins, and what survives the screen's end.
 */
public class CheckManagersTest extends AppTestBase {

    static CheckDrugBean drug(String product, String lot, double actual) {
        return new Gson().fromJson("{\"productPref\":\"" + product + "\",\"inventoryPref\":\"" + product
                + "\",\"lotnumberPref\":\"" + lot + "\",\"actualStore\":" + actual + "}", CheckDrugBean.class);
    }

    static CheckListBean plan(int inventoryType) {
        return new Gson().fromJson("{\"id\":2,\"pref\":\"PD0002\",\"inventoryType\":" + inventoryType + "}", CheckListBean.class);
    }

    static List<Double> counts(List<CheckDrugBean> drugs) {
        List<Double> counts = new ArrayList<>();
        drugs.forEach(drug -> counts.add(drug.getActualStore()));
        return counts;
    }

    @Test
    public void planItemsMoveFromToCheckToCheckedAndTheLatestCountIsUploaded() {
        CheckDrugManager manager = CheckDrugManager.getInstance();
        int[] told = new int[2];
        manager.setMCheckCountListener((unChecked, checked) -> {
            told[0] = unChecked;
            told[1] = checked;
        });
        // by lot: two lots of one product are two items
        CheckDrugBean first = drug("P1", "L1", 0);
        CheckDrugBean second = drug("P1", "L2", 0);
        manager.init(plan(0), new ArrayList<>(Arrays.asList(first, second)), false);
        manager.init(plan(0), new ArrayList<>(Arrays.asList(drug("P2", "L3", 5))), true);
        manager.setUnCheckTotal(2);
        manager.setCheckTotal(1);
        assertEquals(3, manager.getTotal());
        assertFalse(manager.canCommit());
        assertEquals(2, told[0]);

        manager.checked(first);
        manager.checked(drug("P1", "L1", 7));
        assertEquals(Arrays.asList(second), manager.getCheckedList());
        assertEquals(2, manager.getCacheList().size());
        assertTrue(manager.hasChecked(drug("P1", "L1", 9)));
        assertFalse(manager.hasChecked(second));
        assertEquals(1, told[0]);
        assertEquals(2, told[1]);

        // pending counts: the latest of an item wins, and a merge empties the pending list
        manager.addCache(drug("P1", "L1", 4));
        manager.addCache(drug("P1", "L1", 6));
        assertEquals(Arrays.asList(6.0), counts(manager.getUpload()));
        assertTrue(manager.getUnCheckedList().isEmpty());
        manager.addCache(drug("P1", "L2", 3));
        manager.addCache(drug("P1", "L1", 8));
        assertEquals(Arrays.asList(3.0, 8.0), counts(manager.getUpload()));
        manager.clearCache();
        assertTrue(manager.getUpload().isEmpty());

        // the screen goes and comes back: the plan and both lists are back
        Bundle saved = new Bundle();
        manager.onSaveInstanceState(saved);
        manager.reset();
        assertNull(manager.getData());
        manager.restore(saved);
        assertEquals("PD0002", manager.getData().getPref());
        assertEquals(1, manager.getCheckedList().size());
        assertEquals(2, manager.getCacheList().size());

        // by product: the lots of a product are one item
        manager.reset();
        manager.init(plan(1), new ArrayList<>(), false);
        manager.addCache(drug("P1", "L1", 1));
        manager.addCache(drug("P1", "L2", 2));
        assertEquals(Arrays.asList(2.0), counts(manager.getUpload()));
    }

    @Test
    public void ownCheckKeepsOneCountPerItemAndUploadsTheNewest() {
        CreateCheckManager manager = CreateCheckManager.getInstance();
        manager.setInventoryAllYn(1);
        CheckDrugBean counted = drug("P1", "L1", 3);
        manager.addCache(counted);
        assertTrue(manager.hasChecked(drug("P1", "L2", 0)));
        assertSame(counted, manager.getDrugBean(drug("P1", "L9", 0)));

        manager.check(drug("P1", "L1", 3));
        manager.check(drug("P1", "L1", 4));
        assertEquals(Arrays.asList(4.0), counts(manager.getUpload()));
        assertTrue(manager.getCreateList().isEmpty());
        manager.check(drug("P2", "L5", 1));
        manager.check(drug("P1", "L1", 5));
        assertEquals(Arrays.asList(1.0, 5.0), counts(manager.getUpload()));

        // by lot, two lots are two items
        manager.setInventoryAllYn(0);
        assertFalse(manager.hasChecked(drug("P1", "L2", 0)));
        manager.remove(counted);
        assertFalse(manager.hasChecked(counted));

        Bundle saved = new Bundle();
        manager.addCache(counted);
        manager.check(drug("P3", "L7", 2));
        manager.onSaveInstanceState(saved);
        manager.setPref("PD0099");
        manager.reset();
        assertNull(manager.getPref());
        assertTrue(manager.getCacheList().isEmpty());
        manager.restore(saved);
        assertEquals(1, manager.getCacheList().size());
        assertEquals(Arrays.asList(2.0), counts(manager.getCreateList()));
        assertEquals(Arrays.asList(1.0, 5.0), counts(manager.getUploadList()));
    }
}
