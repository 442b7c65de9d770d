package com.prinolix.viprasindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinolix.viprasindia.igap.DBClass;

import org.junit.Test;

public class MainScreenTest extends ShopTestBase {

    @Test
    public void startOpensMainScreenWithTabsPerShownCategory() {
        MainActivity main = main();
        assertEquals("Mobiles", main.tabLayout.getTabAt(0).getText().toString());
        assertEquals(4, main.tabLayout.getTabCount());
        assertTrue(DBClass.getNoOfRows("SELECT * FROM Products") == 8);
    }
}
