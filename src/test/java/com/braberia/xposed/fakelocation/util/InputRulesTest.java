/*
 * Holds pure input rules: bounded integer parsing for cell fields, cell type names, coordinate
 * checks and parsing, rounding, random coordinates, bit flags and comma stripping. It runs under
 * Robolectric because getCellTypeName takes a Context to get its names.
 */
package com.braberia.xposed.fakelocation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braberia.xposed.fakelocation.model.Coordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void cellFieldsOutsideTheirRangeOrUnparsableGiveTheDefault() {
        // GSM, LTE, WCDMA: MCC and MNC up to 999, LAC 16 bits, CID 28 bits
        assertEquals(460, InputParser.parseBoundedInt("460", false, 0, 7));
        assertEquals(7, InputParser.parseBoundedInt("1000", false, 0, 7));
        assertEquals(7, InputParser.parseBoundedInt("1000", false, 1, 7));
        assertEquals(65535, InputParser.parseBoundedInt("65535", false, 2, 7));
        assertEquals(7, InputParser.parseBoundedInt("65536", false, 2, 7));
        assertEquals(268435455, InputParser.parseBoundedInt("268435455", false, 3, 7));
        assertEquals(7, InputParser.parseBoundedInt("268435456", false, 3, 7));
        // CDMA: SID 15 bits, NID and BID 16 bits
        assertEquals(32767, InputParser.parseBoundedInt("32767", true, 1, 7));
        assertEquals(7, InputParser.parseBoundedInt("32768", true, 1, 7));
        assertEquals(65535, InputParser.parseBoundedInt("65535", true, 2, 7));
        assertEquals(7, InputParser.parseBoundedInt("65536", true, 3, 7));
        // Not a number, negative, empty, or no such field
        assertEquals(12, InputParser.parseBoundedInt(" 12 ", false, 1, 7));
        assertEquals(7, InputParser.parseBoundedInt("-1", false, 2, 7));
        assertEquals(7, InputParser.parseBoundedInt("1.5", false, 3, 7));
        assertEquals(7, InputParser.parseBoundedInt("", false, 0, 7));
        assertEquals(7, InputParser.parseBoundedInt("12", false, 4, 7));
    }

    @Test
    public void cellTypeNamesFollowTheStoredType() {
        Context context = RuntimeEnvironment.getApplication();
        // Types 0 to 3 map to fixed names in this order; any other number, including a negative
        // one, returns the caller's fallback.
        assertEquals("GSM", InputParser.getCellTypeName(context, 0, "-"));
        assertEquals("LTE", InputParser.getCellTypeName(context, 1, "-"));
        assertEquals("WCDMA", InputParser.getCellTypeName(context, 2, "-"));
        assertEquals("CDMA", InputParser.getCellTypeName(context, 3, "-"));
        assertEquals("-", InputParser.getCellTypeName(context, 4, "-"));
        assertEquals("-", InputParser.getCellTypeName(context, -1, "-"));
    }

    @Test
    public void coordinatesAreCheckedAgainstTheirRange() {
        // Kind 1 is latitude, checked against [-90, 90], and kind 2 is longitude, checked against
        // [-180, 180], with both ends included.
        assertTrue(RandomLocationGenerator.isValidCoordinate("-90", 1));
        assertFalse(RandomLocationGenerator.isValidCoordinate("90.000001", 1));
        assertFalse(RandomLocationGenerator.isValidCoordinate("120", 1));
        assertTrue(RandomLocationGenerator.isValidCoordinate("120", 2));
        assertTrue(RandomLocationGenerator.isValidCoordinate("180", 2));
        assertFalse(RandomLocationGenerator.isValidCoordinate("-180.5", 2));
        assertFalse(RandomLocationGenerator.isValidCoordinate("", 1));
        assertFalse(RandomLocationGenerator.isValidCoordinate("abc", 2));
        // Double.parseDouble accepts "NaN", so this asserts that the range check itself rejects
        // it.
        assertFalse(RandomLocationGenerator.isValidCoordinate("NaN", 1));

        // The fallback is passed as the raw long bits of a double. It is returned for text out of
        // range, such as 95 as a latitude, or for text that is not a number.
        long fallback = Double.doubleToLongBits(5.5);
        assertEquals(39.9, RandomLocationGenerator.parseCoordinateValue("39.9", 1, fallback), 0.0);
        assertEquals(5.5, RandomLocationGenerator.parseCoordinateValue("95", 1, fallback), 0.0);
        assertEquals(5.5, RandomLocationGenerator.parseCoordinateValue("x", 2, fallback), 0.0);

        assertEquals(39.917325, RandomLocationGenerator.roundTo6(39.9173245), 0.0);
        // Rounding goes away from zero at the half: -73.9667925 must become -73.966793, not
        // -73.966792.
        assertEquals(-73.966793, RandomLocationGenerator.roundTo6(-73.9667925), 0.0);
    }

    @Test
    public void randomCoordinatesStayInTheirAreaAndAreRounded() {
        // Two hundred draws test the bounds: latitude 18.0 to 53.5 and longitude 73.5 to 135.0 for
        // one area, and |latitude| ≤ 85 for the other. Rounding is proven by roundTo6 leaving each
        // value unchanged.
        for (int i = 0; i < 200; i++) {
            Coordinate china = RandomLocationGenerator.randomChinaCoordinate(true);
            assertTrue(china.latitude >= 18.0 && china.latitude <= 53.5);
            assertTrue(china.longitude >= 73.5 && china.longitude <= 135.0);
            assertEquals(RandomLocationGenerator.roundTo6(china.latitude), china.latitude, 0.0);
            Coordinate world = RandomLocationGenerator.randomWorldCoordinate();
            assertTrue(Math.abs(world.latitude) <= 85.0 && Math.abs(world.longitude) <= 180.0);
            assertEquals(RandomLocationGenerator.roundTo6(world.longitude), world.longitude, 0.0);
        }
    }

    @Test
    public void flagsAndLabels() {
        // Flags are bit masks, not bit positions: 0 | 1 | 2 = 3, and clearing 1 from 3 leaves 2.
        int flags = BitFlags.addFlag(BitFlags.addFlag(0, 1), 2);
        assertEquals(3, flags);
        assertTrue(BitFlags.hasFlag(flags, 2));
        flags = BitFlags.clearFlag(flags, 1);
        assertFalse(BitFlags.hasFlag(flags, 1));
        assertTrue(BitFlags.hasFlag(flags, 2));

        // Keeps the text before the first comma; text with no comma is returned whole.
        assertEquals("com.a", AppInfoHelper.stripAfterComma("com.a,com.b,com.c"));
        assertEquals("com.a", AppInfoHelper.stripAfterComma("com.a"));
    }
}
