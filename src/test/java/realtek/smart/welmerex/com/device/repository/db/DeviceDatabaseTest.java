/*
 * Tests the Room-backed DeviceDatabase singleton. User devices are stored and then read back
 * through UserDeviceDao's RxJava and blocking queries. Lookups and deletes are keyed by username,
 * family id and main router MAC. Topology rows are written with raw SQL to test how unreadable
 * data reads back. Each test uses its own usernames, so no test's rows match another test's
 * queries.
 */
package realtek.smart.welmerex.com.device.repository.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import realtek.smart.welmerex.com.device.repository.db.dao.UserDeviceDao;
import realtek.smart.welmerex.com.device.repository.db.po.UserDevice;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;

/** The device database opens with the schema Room generates and its DAOs store and read rows. */
@RunWith(AppTestRunner.class)
public class DeviceDatabaseTest {

    /**
     * One device with one child is stored for user u1 in family 7; its name and child list must
     * come back unchanged.
     */
    @Test
    public void userDeviceRoundTrips() {
        DeviceDatabase db = DeviceDatabase.Companion.getInstance();
        UserDevice device = new UserDevice();
        device.setUsername("u1");
        device.setFamilyId(7);
        device.setDeviceMac("001122334455");
        device.setDeviceName("Living room");
        device.setOnline(true);
        UserDevice.ChildDevice child = new UserDevice.ChildDevice();
        child.setDeviceMac("66778899AABB");
        device.setChildDevices(Collections.singletonList(child));
        db.getUserDeviceDao().insert(device);

        // the RxJava stream (room-rxjava3's RxRoom) and the blocking query both read it back
        List<UserDevice> rows = db.getUserDeviceDao().queryUserDevices("u1", 7).blockingFirst();
        assertEquals(1, rows.size());
        assertEquals("Living room", rows.get(0).getDeviceName());
        assertEquals("66778899AABB", rows.get(0).getChildDevices().get(0).getDeviceMac());
        // The same user in family 8 finds nothing, so the family id is part of the query's key.
        assertFalse(db.getUserDeviceDao().queryUserDevicesSync("u1", 8).iterator().hasNext());
    }

    /**
     * A null mainRouterMac marks the row as the router itself; other rows name that router in
     * mainRouterMac.
     */
    private static UserDevice device(String user, String mac, String mainRouterMac) {
        UserDevice device = new UserDevice();
        device.setUsername(user);
        device.setFamilyId(7);
        device.setDeviceMac(mac);
        device.setMainRouterMac(mainRouterMac);
        return device;
    }

    @Test
    public void mainRouterMacFindsAndDeletesItsDevices() {
        UserDeviceDao dao = DeviceDatabase.Companion.getInstance().getUserDeviceDao();
        // The rows are router 0001 and its device 0002 for u2, and device 0003 for u3, which
        // points at the same router.
        dao.insert(Arrays.asList(device("u2", "AA0000000001", null), device("u2", "AA0000000002", "AA0000000001"),
                device("u3", "AA0000000003", "AA0000000001")));
        // The result is 2: router 0001 matches by its own MAC and 0002 matches by its
        // mainRouterMac. u3's row is left out by username.
        assertEquals(2, dao.queryUserDevice("u2", 7, "AA0000000001").blockingFirst().size());
        assertEquals("AA0000000002", dao.queryUserDeviceSync("u2", 7, "AA0000000002").getDeviceMac());

        // Deleting router 0001 for u2 also removes 0002, which was under it, and leaves u3's row
        // that names the same router.
        dao.deleteByUsernameAndDeviceMac("u2", 7, "AA0000000001");
        assertTrue(dao.queryUserDevicesSync("u2", 7).isEmpty());
        assertEquals(1, dao.queryUserDevicesSync("u3", 7).size());
    }

    /** A stored topology whose main router column holds no JSON reads back with an empty main router. */
    @Test
    public void topologyWithAnUnreadableMainRouterReadsBack() {
        DeviceDatabase db = DeviceDatabase.Companion.getInstance();
        for (String table : new String[]{"Xr2142tTopology", "Lg6121fTopology"}) {
            // The five values are positional: user, MAC, a main router column holding no JSON, and
            // two empty JSON arrays. Any change to either table's columns breaks this INSERT.
            db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO " + table + " VALUES (?, ?, ?, ?, ?)",
                    new Object[]{"u4", "AA0000000004", "", "[]", "[]"});
        }
        // The unreadable column gives back a main router object with a null MAC, not a null main
        // router.
        assertNull(db.getXr2142tRouterTopologyDao().queryRouterTopologySync("u4", "AA0000000004").getMain().getMac());
        assertNull(db.getLg6121fRouterTopologyDao().queryRouterTopologySync("u4", "AA0000000004").getMain().getMac());
    }
}
