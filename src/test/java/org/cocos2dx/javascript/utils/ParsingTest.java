/*
 * Unit tests for small parsing helpers: the Gson adapter factory that tolerates bad fields,
 * DeviceInfo's key renaming and Base64 packing, and PhoneLoginDialog's phone number check.
 */
package org.cocos2dx.javascript.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.cocos2dx.javascript.AppHarness;
import org.cocos2dx.javascript.bean.Deductions;
import org.cocos2dx.javascript.ui.PhoneLoginDialog;
import org.json.JSONObject;
import org.junit.Test;

public class ParsingTest extends AppHarness {

    @Test
    public void aValueThatFailsToParseBecomesNullAndTheRestParses() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
        // equity is given a string that does not fit its type; with the factory only that field
        // becomes null and the rest still parse.
        Deductions deductions = gson.fromJson("{\"topTitle\":\"VIP\",\"equity\":\"none\",\"bottomShow\":\"1\"}", Deductions.class);
        assertNull(deductions.getEquity());
        assertEquals("VIP", deductions.getTopTitle());
        assertEquals("1", deductions.getBottomShow());
    }

    @Test
    public void deviceInfoRenamesTheKeysAndGivesEmptyOnBadInput() throws Exception {
        // The result is Base64 of a JSON object whose keys are lower-cased, with AndroidID renamed
        // to android_id.
        String info = DeviceInfo.getDeviceInfo("{\"IMEI\":\"1\",\"OAID\":\"o\",\"AndroidID\":\"a\"}");
        JSONObject decoded = new JSONObject(new String(Base64.decode(info, Base64.NO_WRAP), "UTF-8"));
        assertEquals("1", decoded.getString("imei"));
        assertEquals("o", decoded.getString("oaid"));
        assertEquals("a", decoded.getString("android_id"));
        // Input that is not JSON, or that lacks AndroidID, gives an empty string rather than a
        // partial result.
        assertEquals("", DeviceInfo.getDeviceInfo("not json"));
        assertEquals("", DeviceInfo.getDeviceInfo("{\"IMEI\":\"1\",\"OAID\":\"o\"}"));
        // getOaid reads only OAID and gives an empty string for empty input.
        assertEquals("o", DeviceInfo.getOaid("{\"OAID\":\"o\"}"));
        assertEquals("", DeviceInfo.getOaid(""));
    }

    @Test
    public void phoneNumbersNeedAListedPrefixAndEightDigits() {
        // A valid number is 11 digits beginning with an accepted prefix such as 138 or 166; 154 is
        // rejected, and so are 10 or 12 digits.
        assertTrue(PhoneLoginDialog.checkPhoneNum("13812345678"));
        assertTrue(PhoneLoginDialog.checkPhoneNum("16612345678"));
        assertFalse(PhoneLoginDialog.checkPhoneNum("12345678"));
        assertFalse(PhoneLoginDialog.checkPhoneNum("15412345678"));
        assertFalse(PhoneLoginDialog.checkPhoneNum("1381234567"));
        assertFalse(PhoneLoginDialog.checkPhoneNum("138123456789"));
    }
}
