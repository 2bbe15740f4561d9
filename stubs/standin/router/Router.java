/*
 * Router stand-in (a device), part of stubs/: replaces the home router's command service that the app
 * reaches on the LAN (ProductLocalSender) or through the platform's device/invokeService relay. One
 * Router keeps one router's settings in memory, starting from its model's factory settings in
 * routers.json, so that what a SET command stores the next GET returns. Commands are the CmdType
 * maps of the app's ProductRequestDataCreator; answers carry the fields its response classes read.
 */
package standin.router;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds one router's state by reading routers.json once into DATA, then in reset filling the
 * model, MAC and last four MAC digits into its placeholders and laying the model's sections, and
 * those of the model it extends, over the common ones. After that, handle takes one command map at
 * a time, reads or changes the sections in st, and returns the answer fields. Commands it has no
 * case for go to generic, which uses the "sets" and "views" tables or the GET_/QUERY_ section of
 * the same name. A refused command throws Fail with its reason. handle, restarting and
 * addOfflineDevice are synchronized on the router.
 */
final class Router {

    /** A command the router refuses; the message goes back as FailReason. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String reason) {
            super(reason);
        }
    }

    // Work modes as the app's ProductNetworkWorkMode reads WanLinkMode / WanConMode.
    private static final String ROUTER_MODE = "0", RELAY_MODE = "2";
    // How long the router is away while it restarts after a reset to factory settings.
    private static final long RESTART_MILLIS = 2000;
    private static final Pattern VERSION = Pattern.compile("[Vv]\\d+(\\.\\d+)+");
    private static final String DATA = load();

    final String model;
    final String mac;          // 12 upper-case hex digits
    private final String host; // the address this router answers on, reported as its own
    private JsonObject st;     // sections, most named by the GET command that returns them
    private long bootMillis, downUntil;
    private int nextId = 100;

    Router(String model, String mac, boolean configured, String host) {
        this.model = model;
        this.mac = norm(mac);
        this.host = host;
        if (!this.mac.matches("[0-9A-F]{12}")) throw new IllegalArgumentException("bad MAC " + mac);
        if (!JsonParser.parseString(DATA).getAsJsonObject().getAsJsonObject("models").has(model)) {
            throw new IllegalArgumentException("unknown model " + model);
        }
        reset(configured);
    }

    private static String load() {
        try (InputStream in = Router.class.getResourceAsStream("routers.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("routers.json not found beside Router", e);
        }
    }

    /** Factory settings: common sections, then the model's (and the one it extends) over them. */
    private void reset(boolean configured) {
        JsonObject data = JsonParser.parseString(DATA.replace("%MODEL%", model)
                .replace("%MAC4%", mac.substring(8)).replace("%MAC%", mac)).getAsJsonObject();
        JsonObject models = data.getAsJsonObject("models"), own = models.getAsJsonObject(model);
        st = data.getAsJsonObject("common");
        if (own.has("extends")) merge(models.getAsJsonObject(own.get("extends").getAsString()));
        merge(own);
        st.add("sets", data.get("sets"));
        st.add("views", data.get("views"));
        sec("QUERY_FILINK_CONFIG_STATUS").addProperty("ConfiguerStatus", configured ? "1" : "0");
        if (st.has("sim")) {
            // A configured router enters the SIM PIN it keeps; a new or reset one asks for it.
            JsonObject sim = sec("sim");
            sim.addProperty("State", configured ? "1" : "2");
            sim.addProperty("PinRetry", 3);
            sim.addProperty("PukRetry", 10);
        }
        String lan = host.substring(0, host.lastIndexOf('.') + 1);
        for (JsonElement d : arr(st, "devices")) {
            JsonObject o = d.getAsJsonObject();
            if (str(o, "ip").isEmpty()) o.addProperty("ip", lan + (100 + Integer.parseInt(str(o, "UID"))));
        }
        bootMillis = System.currentTimeMillis();
    }

    /** Whether the router is restarting, and so answers nobody. */
    synchronized boolean restarting() {
        return System.currentTimeMillis() < downUntil;
    }

    /** Adds a device the router saw once and that is offline now (the X3/X5 factory lists have none). */
    synchronized void addOfflineDevice() {
        JsonObject d = JsonParser.parseString("{Mac:'5C:E8:83:10:20:33',Name:'Printer',ByName:'',UID:'3',DevType:'3',DevFactory:'HP',"
                + "DevModle:'',OS:'0',Version:'',NetStatus:'0',NetMonopoly:'0',AccessEnable:'1',AccessType:'1',AccessTime:'0',UpSpeed:'0',"
                + "DownSpeed:'0',SpeedLimit:'0',DownLimit:'0',UpLimit:'0',GreennetProtectEnable:'0',StaticDhcpEnable:'0'}").getAsJsonObject();
        d.addProperty("ip", host.substring(0, host.lastIndexOf('.') + 1) + "103");
        arr(st, "devices").add(d);
    }

    private void merge(JsonObject model) {
        for (Map.Entry<String, JsonElement> e : model.entrySet()) {
            JsonElement old = st.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                e.getValue().getAsJsonObject().entrySet().forEach(f -> old.getAsJsonObject().add(f.getKey(), f.getValue()));
            } else {
                st.add(e.getKey(), e.getValue());
            }
        }
    }

    /** Runs one command map {CmdType, SequenceId, ...}; returns the payload fields of the answer. */
    synchronized JsonObject handle(JsonObject c) {
        String cmd = str(c, "CmdType");
        JsonObject out = new JsonObject();
        switch (cmd) {
            case "GET_SN_INFO" -> {
                out.addProperty("MAC", mac);
                out.addProperty("DeviceType", model);
                out.addProperty("filinkstatus", configured());
            }
            case "GET_HG_BASE_INFO" -> baseInfo(out);
            case "SET_HG_BASE_INFO" -> sec("base").addProperty("Name", need(c, "Name"));
            case "GET_FILINK_TOPOLOGY_INFO" -> {
                out.add("MainRouter", mainRouter());
                out.add("ChildRouter", arr(st, "children").deepCopy());
            }
            case "SET_CHILD_ROUTER_HG_BASE_INFO" -> child(c).addProperty("Name", need(c, "Name"));
            case "RP_HG_REBOOT" -> bootMillis = System.currentTimeMillis();
            case "RP_CHILD_HG_REBOOT" -> child(c).addProperty("UpTime", "0");
            case "HG_LOCAL_RECOVERY" -> {
                // Settings go back to the factory's; the installed firmware stays.
                JsonObject firmware = sec("base").deepCopy();
                reset(false);
                List.of("FWVersion", "FWDATA").forEach(k -> sec("base").add(k, firmware.get(k)));
                downUntil = System.currentTimeMillis() + RESTART_MILLIS;
            }
            case "CHILD_HG_LOCAL_RECOVERY" -> arr(st, "children").remove(child(c));
            case "SET_AD_BASE_INFO" -> {
                JsonObject d = device(need(c, "MAC"));
                c.entrySet().stream().filter(e -> !List.of("MAC", "CmdType", "SequenceId").contains(e.getKey())
                        && !str(c, e.getKey()).isEmpty()).forEach(e -> d.add(e.getKey(), e.getValue()));
            }
            case "DEL_LAN_DEVICE" -> arr(st, "devices").remove(device(need(c, "MAC")));
            case "GET_WIFI_INFO" -> out = wifi(str(c, "SSIDIndex")).deepCopy();
            case "SET_WIFI_INFO" -> setWifi(c);
            case "SET_WIFI_INFO_LIST" -> {
                JsonObject list = sec("GET_WIFI_LIST_INFO");
                if (!str(c, "StaCtrl").isEmpty()) list.add("StaCtrl", c.get("StaCtrl"));
                if (c.get("WIFILIST") instanceof JsonArray wifis) wifis.forEach(w -> setWifi(w.getAsJsonObject()));
            }
            case "HG_WIFI_CHANNEL_POWER_OPTIMIZATION" -> {
                // Applies to the main (2.4G) Wi-Fi, the one HG_INSPECTION reports; channel "0" is automatic.
                JsonObject w = wifi(arr(st, "bands").get(0).getAsString());
                w.addProperty("PowerLevel", need(c, "PowerLevel"));
                w.addProperty("Channel", need(c, "Channel"));
                if (!"0".equals(str(c, "Channel"))) w.add("UsedChannel", c.get("Channel"));
            }
            case "GET_HG_GUEST_SSID" -> out = guest(need(c, "Band")).deepCopy();
            case "SET_HG_GUEST_SSID" -> {
                JsonObject g = guest(need(c, "Band"));
                copy(c, g, null);
                sec("guest").add(str(c, "Band"), g);
            }
            case "QUERY_WAN_INFO" -> {
                out = sec("QUERY_WAN_INFO").deepCopy();
                out.addProperty("IPADDRESS", wanIp());
                out.add("LinkMode", sec("GET_UPLINK_NETWORK_MODE").get("LinkMode"));
                if (st.has("GET_MOBILE_NETWORK")) out.add("NetworkMode", sec("GET_MOBILE_NETWORK").get("NetworkMode"));
            }
            case "SET_ROUTE_WAN_INFO" -> {
                store(c, "QUERY_WAN_INFO", null);
                routerMode();
            }
            case "SET_HG_DHCP_INFO" -> {
                JsonObject wan = sec("QUERY_WAN_INFO");
                wan.addProperty("ADDRESSTYPE", "DHCP");
                List.of("IPADDRESS", "GATEWAY", "DNS1", "DNS2").forEach(k -> wan.addProperty(k, ""));
                routerMode();
            }
            case "SET_HG_PPPOE_INFO" -> {
                store(c, "GET_HG_PPPOE_INFO", null);
                if ("1".equals(str(c, "Enable"))) {
                    JsonObject wan = sec("QUERY_WAN_INFO");
                    wan.addProperty("ADDRESSTYPE", "PPPoE");
                    wan.addProperty("PPPOE_USR_NAME", need(c, "Account"));
                    wan.addProperty("PPPOE_PASSWORD", str(c, "Password"));
                    wan.addProperty("IPADDRESS", "");
                    routerMode();
                }
            }
            case "SET_UPLINK_WIFI_INFO" -> {
                JsonObject up = find(arr(sec("GET_SCAN_WIFI_SSIDLIST"), "SSIDList"), "SSID", need(c, "SSID"));
                if (up == null) throw new Fail("SSID_NOT_FOUND");
                arr(sec("GET_SCAN_WIFI_SSIDLIST"), "SSIDList").forEach(w -> w.getAsJsonObject().addProperty("Connected", w == up ? "1" : "0"));
                sec("base").addProperty("WanLinkMode", RELAY_MODE);
            }
            case "GET_SIM_STATUS" -> {
                JsonObject sim = sec("sim");
                out.add("State", sim.get("State"));
                String retry = switch (str(sim, "State")) {
                    case "2" -> str(sim, "PinRetry");
                    case "3" -> str(sim, "PukRetry");
                    default -> "";
                };
                if (!retry.isEmpty()) out.addProperty("RetryTimes", retry);
            }
            case "CHECK_PIN_CODE" -> checkCode(c, out, "2", "PIN", "PinRetry", "3");
            case "CHECK_PUK_CODE" -> checkCode(c, out, "3", "PUK", "PukRetry", "4");
            case "GET_SIM_INFO" -> {
                out = sec("GET_SIM_INFO").deepCopy();
                // This command's State: 0 normal, 1 error (locked), 2 not inserted.
                out.addProperty("State", switch (str(sec("sim"), "State")) {
                    case "1" -> "0";
                    case "0" -> "2";
                    default -> "1";
                });
            }
            case "CALIBRATE_MONTH_TRAFFIC" -> {
                JsonObject t = sec("GET_CELLULAR_TRAFFIC_INFO");
                double kb = number(need(c, "traffic"));
                if (kb < 0) throw new Fail("NOT_A_NUMBER");
                // The calibration comes in KB; the counters are kept in MB.
                t.addProperty("month_rx_traffic", BigDecimal.valueOf(kb / 1024).stripTrailingZeros().toPlainString());
                t.addProperty("month_tx_traffic", "0");
            }
            case "CLEANUP_TAFFIC" -> {
                JsonObject t = sec("GET_CELLULAR_TRAFFIC_INFO");
                List.of("day_tx_traffic", "day_rx_traffic", "month_tx_traffic", "month_rx_traffic").forEach(k -> t.addProperty(k, "0"));
                out = t.deepCopy();
            }
            case "SMS_UPGRADE_MESSAGE" -> {
                out.add("recv_index_list", smsIndex("recv_msg_list"));
                out.add("send_index_list", smsIndex("send_msg_list"));
            }
            case "SMS_GET_MESSAGE" -> {
                out.add("recv_msg_list", smsPick("recv_msg_list", c.get("recv_index_list")));
                out.add("send_msg_list", smsPick("send_msg_list", c.get("send_index_list")));
            }
            case "SMS_SEND_MESSAGE" -> {
                if (!"1".equals(str(sec("sim"), "State"))) throw new Fail("SIM_NOT_READY");
                JsonObject m = new JsonObject();
                m.addProperty("Index", String.valueOf(nextId++));
                m.addProperty("Sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                m.addProperty("Receiver", need(c, "Receiver"));
                m.addProperty("Msg", need(c, "Msg"));
                m.add("Encode", c.get("Encode"));
                arr(sec("sms"), "send_msg_list").add(m);
                out.add("Index", m.get("Index"));
                out.add("Sendtime", m.get("Sendtime"));
            }
            case "SMS_SET_MESSAGE_OPENSTATE" -> indexes(c.get("recv_index_list")).forEach(i -> {
                JsonObject m = find(arr(sec("sms"), "recv_msg_list"), "Index", str(i, "Index"));
                if (m != null) m.addProperty("Isopened", str(i, "Isopened").isEmpty() ? "1" : str(i, "Isopened"));
            });
            case "SMS_DEL_MESSAGE" -> {
                // Indexes are unique over both boxes, so the index alone picks the message.
                if (!smsDelete(need(c, "Index"))) throw new Fail("MESSAGE_NOT_FOUND");
            }
            case "SMS_DEL_MESSAGE_LIST" -> {
                indexes(c.get("recv_index_list")).forEach(i -> smsDelete(str(i, "Index")));
                indexes(c.get("send_index_list")).forEach(i -> smsDelete(str(i, "Index")));
            }
            case "SET_LOCK_BAND_INFO" -> sec("lock").add(switch (need(c, "Type")) {
                case "1" -> "Frequency_4G";
                case "2" -> "Frequency_5G";
                default -> throw new Fail("INVALID_TYPE");
            }, c.get("Frequency"));
            case "SET_LOCK_CELL_INFO" -> {
                JsonArray op = new JsonArray();
                op.add(c);
                out.add("Id", applyOps(arr(sec("lock"), "lock_cell_list"), op, "Action").get(0).getAsJsonObject().get("Id"));
            }
            case "SET_PARENT_CONTROL_RULE_INFO" -> {
                JsonArray rules = arr(sec("GET_PARENT_CONTROL_INFO"), "RuleTemplate");
                JsonObject rule = str(c, "Id").isEmpty() ? null : find(rules, "Id", str(c, "Id"));
                if (rule == null && !str(c, "Id").isEmpty()) throw new Fail("RULE_NOT_FOUND");
                if (rule == null) {
                    rule = new JsonObject();
                    rule.addProperty("Id", String.valueOf(nextId++));
                    rules.add(rule);
                }
                rule.addProperty("RuleName", need(c, "RuleName"));
                for (String k : List.of("DurationRight", "UrlFilterRight", "UrlFilterPolicy")) rule.add(k, c.get(k));
                for (String k : List.of("Stainfo", "Duration", "UrlFilter")) applyOps(arr(rule, k), indexes(c.get(k)), "Action");
                // A device is in one rule at most: one added here leaves the rule it was in.
                JsonArray held = arr(rule, "Stainfo");
                for (JsonElement other : rules) {
                    if (other != rule) arr(other.getAsJsonObject(), "Stainfo").asList().removeIf(m -> find(held, "Mac", str(m, "Mac")) != null);
                }
                out.add("Id", rule.get("Id"));
            }
            case "DEL_PARENT_CONTROL_RULE" -> {
                JsonArray rules = arr(sec("GET_PARENT_CONTROL_INFO"), "RuleTemplate");
                JsonObject rule = str(c, "Id").isEmpty() ? find(rules, "RuleName", str(c, "RuleName")) : find(rules, "Id", str(c, "Id"));
                if (rule == null) throw new Fail("RULE_NOT_FOUND");
                rules.remove(rule);
            }
            case "GET_PARENT_CONTROL_STA_LIST" -> {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(st, "devices")) {
                    JsonObject d = e.getAsJsonObject(), s = new JsonObject();
                    s.addProperty("Id", "");
                    s.add("Mac", d.get("Mac"));
                    s.add("Active", d.get("NetStatus"));
                    s.addProperty("Devname", str(d, "ByName").isEmpty() ? str(d, "Name") : str(d, "ByName"));
                    s.addProperty("RuleName", "");
                    for (JsonElement r : arr(sec("GET_PARENT_CONTROL_INFO"), "RuleTemplate")) {
                        for (JsonElement m : arr(r.getAsJsonObject(), "Stainfo")) {
                            if (norm(str(m.getAsJsonObject(), "Mac")).equals(norm(str(d, "Mac")))) {
                                s.add("Id", r.getAsJsonObject().get("Id"));
                                s.add("RuleName", r.getAsJsonObject().get("RuleName"));
                            }
                        }
                    }
                    list.add(s);
                }
                out.add("Stainfo", list);
            }
            case "GET_GREENNET_PROTECT_PERIOD_LIST" -> out.add("Sleep", greenTimers(need(c, "Mac")).deepCopy());
            case "SET_GREENNET_PROTECT_PERIOD_LIST" -> {
                greenTimers(need(c, "Mac"));
                sec("greennetTimers").add(norm(str(c, "Mac")), c.get("Sleep") instanceof JsonArray a ? a : new JsonArray());
            }
            case "SET_GREENNET_TEMPORARY_ACCESS_ENABLE" -> {
                JsonObject d = find(arr(sec("GET_GREENNET_DEVICE_LIST"), "DeviceList"), "Mac", need(c, "Mac"));
                if (d == null) throw new Fail("DEVICE_NOT_FOUND");
                String now = String.valueOf(System.currentTimeMillis() / 1000);
                d.add("TmpEnable", c.get("Enable"));
                d.add("TotalTime", c.get("TotalTime"));
                d.addProperty("StartTimestamp", now);
                out.addProperty("StartTimestamp", now);
            }
            case "SET_WIFI_SLEEP_SCHEDULE" -> {
                JsonObject s = sec("GET_WIFI_SLEEP_SCHEDULE");
                JsonArray ops = indexes(c.has("OperationList") ? c.get("OperationList") : c.get("WIFISleepList"));
                out.add("OperationList", applyOps(arr(s, "WIFISleepList"), ops, "Operation"));
                out.add("WIFISleepList", s.get("WIFISleepList").deepCopy());
            }
            case "HG_INSPECTION" -> inspection(out);
            case "HG_GET_UPDATE_STATUS" -> updateState(out, sec("upgrade"), sec("base"));
            case "HG_IMAGE_DOWNLOAD" -> download(sec("upgrade"), need(c, "UpdateUrl"));
            case "HG_IMAGE_UPDATE" -> {
                if ("1".equals(need(c, "Update"))) update(sec("upgrade"), sec("base"));
            }
            case "UPDATE_IMMEDIATE" -> {
                JsonObject image = c.get("Image") instanceof JsonObject o ? o : new JsonObject();
                download(sec("upgrade"), need(image, "UpdateUrl"));
                sec("upgrade").addProperty("up_status", "2");
                update(sec("upgrade"), sec("base"));
            }
            case "GET_UPDATE_STATUS" -> {
                JsonObject main = new JsonObject();
                updateState(main, sec("upgrade"), sec("base"));
                main.addProperty("DeviceID", mac);
                out.add("MainRouter", main);
                JsonArray children = new JsonArray();
                for (JsonElement e : arr(st, "children")) {
                    JsonObject ch = new JsonObject();
                    updateState(ch, e.getAsJsonObject(), e.getAsJsonObject());
                    ch.add("DeviceID", e.getAsJsonObject().get("RouterDeviceID"));
                    children.add(ch);
                }
                out.add("ChildRouter", children);
            }
            case "IMAGE_DOWNLOAD", "IMAGE_UPDATE" -> {
                boolean load = cmd.equals("IMAGE_DOWNLOAD");
                if (c.get("MainRouter") instanceof JsonObject m) {
                    if (load) download(sec("upgrade"), need(m, "UpdateUrl"));
                    else if ("1".equals(str(m, "Update"))) update(sec("upgrade"), sec("base"));
                }
                for (JsonElement e : indexes(c.get("ChildRouter"))) {
                    JsonObject ch = child(e.getAsJsonObject());
                    if (load) download(ch, need(e.getAsJsonObject(), "UpdateUrl"));
                    else if ("1".equals(str(e.getAsJsonObject(), "Update"))) update(ch, ch);
                }
            }
            case "SET_DHCP_SERVICE_SWITCH" -> sec("GET_DHCP_SERVICE_SWITCH").add(switch (need(c, "Type")) {
                case "1" -> "Ipv4Enable";
                case "2" -> "Ipv6Enable";
                default -> throw new Fail("INVALID_TYPE");
            }, c.get("Enable"));
            case "SET_MESH_PAIR" -> {
                if ("1".equals(need(c, "Enable"))) {
                    sec("GET_MESH_STATUS").addProperty("MeshEnable", "1");
                    arr(st, "children").add(newChild());
                }
            }
            case "SET_QIYOU_GAME_SPEED" -> sec("base").addProperty("QY_Status", "1".equals(need(c, "Operate")) ? "0" : "2");
            default -> out = generic(cmd, c);
        }
        return out;
    }

    /** SET_X stores its fields into the section GET_X returns (or as routers.json's "sets" says). */
    private JsonObject generic(String cmd, JsonObject c) {
        JsonObject rule = sec("sets").getAsJsonObject(cmd), view = sec("views").getAsJsonObject(cmd);
        if (rule != null || cmd.startsWith("SET_") && st.has("GET_" + cmd.substring(4))) {
            store(c, rule == null ? "GET_" + cmd.substring(4) : rule.get("to").getAsString(),
                    rule == null ? null : rule.getAsJsonObject("as"));
            return new JsonObject();
        }
        if (view != null) {
            JsonObject from = sec(view.get("from").getAsString()), out = new JsonObject();
            view.getAsJsonObject("as").entrySet().forEach(e -> out.add(e.getValue().getAsString(), from.get(e.getKey()).deepCopy()));
            return out;
        }
        if ((cmd.startsWith("GET_") || cmd.startsWith("QUERY_")) && st.has(cmd)) return sec(cmd).deepCopy();
        throw new Fail("UNKNOWN_CMDTYPE");
    }

    private void store(JsonObject c, String section, JsonObject as) {
        copy(c, sec(section), as);
    }

    private static void copy(JsonObject from, JsonObject to, JsonObject as) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (e.getKey().equals("CmdType") || e.getKey().equals("SequenceId")) continue;
            to.add(as != null && as.has(e.getKey()) ? as.get(e.getKey()).getAsString() : e.getKey(), e.getValue().deepCopy());
        }
    }

    private void baseInfo(JsonObject out) {
        JsonObject b = sec("base");
        out.addProperty("ip", wanIp());
        out.addProperty("Mac", colons(mac));
        for (String k : List.of("Name", "NetStatus", "UpSpeed", "DownSpeed", "HWVersion", "FWVersion", "FWDATA", "AreaCode", "WanLinkMode")) {
            out.add(k, b.get(k));
        }
        out.addProperty("UpTime", uptime());
        out.addProperty("DeviceType", model);
        ssids(out);
    }

    private JsonObject mainRouter() {
        JsonObject b = sec("base"), wan = sec("QUERY_WAN_INFO"), m = new JsonObject();
        baseInfo(m);
        m.remove("WanLinkMode");
        for (String k : List.of("SN", "cpuusage", "ramusage", "NetQuality", "SignalLevel", "FireWallEnable",
                "QosAcceleratorEnable", "QQGameAcceleratorEnable")) {
            m.add(k, b.get(k));
        }
        m.add("WanConMode", b.get("WanLinkMode"));
        m.addProperty("ConfiguerStatus", configured());
        m.add("AddressType", wan.get("ADDRESSTYPE"));
        m.add("IpConnectionType", wan.get("CONNECTIONTYPE"));
        m.add("LedSwitch", sec("GET_LED_STATUS").get("LedSwitch"));
        m.add("LedLight", sec("GET_LED_STATUS").get("LedLight"));
        m.addProperty("WanUptime", uptime());
        m.addProperty("ActiveNum", String.valueOf(arr(st, "devices").asList().stream().filter(d -> "1".equals(str(d.getAsJsonObject(), "NetStatus"))).count()));
        m.add("LinkMode", sec("GET_UPLINK_NETWORK_MODE").get("LinkMode"));
        m.add("MeshEnable", sec("GET_MESH_STATUS").get("MeshEnable"));
        m.add("MeshMode", sec("GET_MESH_STATUS").get("MeshMode"));
        m.addProperty("LanIp", host);
        if (st.has("sim")) {
            JsonObject mobile = sec("GET_MOBILE_NETWORK"), t = sec("GET_CELLULAR_TRAFFIC_INFO");
            m.add("SIMstate", sec("sim").get("State"));
            for (String k : List.of("FlightMode", "DateRoaming", "DataNetEnable")) m.add(k, mobile.get(k));
            m.add("NetMode", sec("GET_SIM_INFO").get("NetMode"));
            // Day limits are in MB, month limits in GB; the counters are in MB.
            m.addProperty("day_limmit_warning", over(t, "day", 1));
            m.addProperty("month_limmit_warning", over(t, "month", 1024));
        }
        m.add("MainBaseInfo", arr(st, "devices").deepCopy());
        return m;
    }

    private static String over(JsonObject t, String p, double unit) {
        boolean on = "1".equals(str(t, p + "_limmit_enable"));
        try {
            double used = number(str(t, p + "_tx_traffic")) + number(str(t, p + "_rx_traffic"));
            return on && used >= number(str(t, p + "_max_traffic")) * unit ? "1" : "0";
        } catch (Fail e) {
            return "0";
        }
    }

    private void ssids(JsonObject out) {
        JsonArray bands = arr(st, "bands");
        for (int i = 0; i < bands.size(); i++) {
            JsonObject w = find(arr(sec("GET_WIFI_LIST_INFO"), "WIFIList"), "SSIDIndex", bands.get(i).getAsString());
            out.add("SSID" + (i + 1), w == null ? null : w.get("SSID"));
            out.add("WiFiStatus" + (i + 1), w == null ? null : w.get("Enable"));
        }
    }

    private void inspection(JsonObject out) {
        JsonObject w = wifi(arr(st, "bands").get(0).getAsString()), wan = sec("QUERY_WAN_INFO"), b = sec("base");
        long wireless = arr(st, "devices").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(d -> "1".equals(str(d, "NetStatus")) && !"1".equals(str(d, "AccessType"))).count();
        String pwd = str(w, "PWD");
        int classes = (pwd.matches(".*[a-z].*") ? 1 : 0) + (pwd.matches(".*[A-Z].*") ? 1 : 0)
                + (pwd.matches(".*[0-9].*") ? 1 : 0) + (pwd.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
        out.addProperty("WiFiDevNum", String.valueOf(wireless));
        out.addProperty("Security", "1".equals(str(w, "ENCRYPT")) || pwd.length() < 8 || classes < 2 ? "0" : pwd.length() >= 12 && classes >= 3 ? "2" : "1");
        out.add("Channel", w.get("UsedChannel"));
        out.addProperty("Congestion", wireless > 16 ? "1" : "0");
        out.add("FireWallEnable", b.get("FireWallEnable"));
        out.add("FWVersion", b.get("FWVersion"));
        out.addProperty("WanStatus", "Connected".equals(str(wan, "CONNECTIONSTATUS")) ? "1" : "0");
        out.addProperty("WanIP", wanIp());
        out.add("NetMask", wan.get("SUBNETMASK"));
        out.add("PowerLevel", w.get("PowerLevel"));
        out.add("NetStatus", b.get("NetStatus"));
    }

    /** A right code unlocks the SIM; a wrong one is answered (Status "0") with the attempts left. */
    private void checkCode(JsonObject c, JsonObject out, String lockedState, String key, String retryKey, String exhaustedState) {
        JsonObject sim = sec("sim");
        if (!lockedState.equals(str(sim, "State"))) throw new Fail("SIM_NOT_LOCKED");
        if (str(sim, key).equals(need(c, key))) {
            if (key.equals("PUK")) {
                if (!need(c, "PIN").matches("\\d{4,8}")) throw new Fail("PIN_INVALID");
                sim.add("PIN", c.get("PIN"));
            }
            sim.addProperty("State", "1");
            sim.addProperty("PinRetry", 3);
            sim.addProperty("PukRetry", 10);
            return;
        }
        int left = sim.get(retryKey).getAsInt() - 1;
        sim.addProperty(retryKey, left);
        if (left <= 0) sim.addProperty("State", exhaustedState);
        out.addProperty("RetryTimes", String.valueOf(Math.max(left, 0)));
    }

    private void setWifi(JsonObject c) {
        JsonObject w = wifi(str(c, "SSIDIndex")), next = w.deepCopy();
        copy(c, next, null);
        if (str(next, "SSID").isEmpty()) throw new Fail("SSID_EMPTY");
        if (!"1".equals(str(next, "ENCRYPT")) && !str(next, "PWD").matches(".{8,63}")) throw new Fail("PASSWORD_INVALID");
        next.entrySet().forEach(e -> w.add(e.getKey(), e.getValue()));
        if (!str(w, "Channel").isEmpty() && !"0".equals(str(w, "Channel"))) w.add("UsedChannel", w.get("Channel"));
    }

    private JsonObject wifi(String index) {
        JsonObject w = find(arr(sec("GET_WIFI_LIST_INFO"), "WIFIList"), "SSIDIndex", index);
        if (w == null) throw new Fail("SSID_INDEX_NOT_FOUND");
        return w;
    }

    private JsonObject guest(String band) {
        JsonObject g = sec("guest").getAsJsonObject(band);
        if (g != null) return g;
        g = new JsonObject();
        for (String k : List.of("Enable=0", "SSID=" + str(sec("base"), "Name") + "-Guest", "ContinueTime=0", "PWD=",
                "ENCRYPT=1", "Band=" + band, "Mode=", "AdvertisementEnable=1")) {
            g.addProperty(k.substring(0, k.indexOf('=')), k.substring(k.indexOf('=') + 1));
        }
        return g;
    }

    private JsonArray greenTimers(String mac) {
        JsonElement t = sec("greennetTimers").get(norm(mac));
        return t == null ? new JsonArray() : t.getAsJsonArray();
    }

    private JsonArray smsIndex(String box) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(sec("sms"), box)) {
            JsonObject i = new JsonObject();
            i.add("Index", e.getAsJsonObject().get("Index"));
            i.addProperty("Isopened", str(e.getAsJsonObject(), "Isopened").isEmpty() ? "1" : str(e.getAsJsonObject(), "Isopened"));
            list.add(i);
        }
        return list;
    }

    private JsonArray smsPick(String box, JsonElement wanted) {
        JsonArray list = new JsonArray();
        for (JsonElement i : indexes(wanted)) {
            JsonObject m = find(arr(sec("sms"), box), "Index", str(i.getAsJsonObject(), "Index"));
            if (m != null) list.add(m.deepCopy());
        }
        return list;
    }

    private boolean smsDelete(String index) {
        boolean found = false;
        for (String box : List.of("recv_msg_list", "send_msg_list")) {
            JsonObject m = find(arr(sec("sms"), box), "Index", index);
            if (m != null) found |= arr(sec("sms"), box).remove(m);
        }
        return found;
    }

    /** Items with an operation code: "1" adds (a new Id), "0" changes, "2" deletes; none = add or change. */
    private JsonArray applyOps(JsonArray stored, JsonArray ops, String opKey) {
        JsonArray done = new JsonArray();
        for (JsonElement e : ops) {
            JsonObject op = e.getAsJsonObject().deepCopy();
            String action = str(op, opKey), id = str(op, "Id");
            JsonObject item = id.isEmpty() ? null : find(stored, "Id", id);
            if ("2".equals(action) || "0".equals(action)) {
                if (item == null) throw new Fail("ID_NOT_FOUND");
                if ("2".equals(action)) stored.remove(item);
            }
            if (!"2".equals(action)) {
                if (item == null) {
                    item = new JsonObject();
                    item.addProperty("Id", id.isEmpty() ? String.valueOf(nextId++) : id);
                    stored.add(item);
                }
                for (Map.Entry<String, JsonElement> f : op.entrySet()) {
                    if (!List.of(opKey, "TraceId", "traceId", "Id", "CmdType", "SequenceId").contains(f.getKey())) item.add(f.getKey(), f.getValue());
                }
                op.add("Id", item.get("Id"));
            }
            done.add(op);
        }
        return done;
    }

    private void updateState(JsonObject out, JsonObject upgrade, JsonObject unit) {
        out.add("name", unit.get("Name"));
        for (String k : List.of("HWVersion", "FWVersion", "FWDATA", "AreaCode")) out.add(k, unit.get(k));
        out.addProperty("DeviceType", model);
        out.addProperty("up_status", str(upgrade, "up_status").isEmpty() ? "0" : str(upgrade, "up_status"));
        // A download in progress is finished by the next poll.
        if ("1".equals(str(upgrade, "up_status"))) upgrade.addProperty("up_status", "2");
    }

    private static void download(JsonObject upgrade, String url) {
        upgrade.addProperty("url", url);
        upgrade.addProperty("up_status", "1");
    }

    /** Installs the downloaded image: the firmware version is the one the image's URL names. */
    private void update(JsonObject upgrade, JsonObject unit) {
        if (!"2".equals(str(upgrade, "up_status"))) throw new Fail("IMAGE_NOT_DOWNLOADED");
        Matcher v = VERSION.matcher(str(upgrade, "url"));
        if (v.find()) unit.addProperty("FWVersion", v.group().toUpperCase(Locale.ROOT));
        unit.addProperty("FWDATA", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        upgrade.addProperty("up_status", "0");
        if (unit == sec("base")) bootMillis = System.currentTimeMillis();
    }

    private JsonObject newChild() {
        JsonArray children = arr(st, "children");
        String childMac = String.format("%012X", Long.parseLong(mac, 16) + 16L * (children.size() + 1));
        JsonObject b = sec("base"), ch = new JsonObject();
        ch.addProperty("RouterDeviceID", String.valueOf(nextId++));
        ch.addProperty("Name", model + "_" + childMac.substring(8));
        ch.addProperty("ip", host);
        ch.addProperty("Mac", colons(childMac));
        for (String k : List.of("HWVersion", "FWVersion", "FWDATA", "AreaCode")) ch.add(k, b.get(k));
        for (String k : List.of("NetStatus=1", "UpSpeed=0", "DownSpeed=0", "UpTime=0", "ChildRouterAccessType=1",
                "dbm=-45", "MeshEnable=1", "MeshMode=1", "up_status=0")) {
            ch.addProperty(k.substring(0, k.indexOf('=')), k.substring(k.indexOf('=') + 1));
        }
        ch.addProperty("DeviceType", model);
        ch.addProperty("Wlan0Mac", colons(childMac));
        ch.addProperty("Wlan1Mac", colons(childMac));
        ch.add("ChildBaseInfo", new JsonArray());
        return ch;
    }

    private JsonObject child(JsonObject c) {
        JsonObject ch = find(arr(st, "children"), "RouterDeviceID", need(c, "DeviceID"));
        if (ch == null) throw new Fail("DEVICE_NOT_FOUND");
        return ch;
    }

    private JsonObject device(String mac) {
        JsonObject d = find(arr(st, "devices"), "Mac", mac);
        if (d == null) throw new Fail("DEVICE_NOT_FOUND");
        return d;
    }

    /** A WAN set on the cable: router mode, and the uplink (LinkMode) becomes wired. */
    private void routerMode() {
        sec("base").addProperty("WanLinkMode", ROUTER_MODE);
        sec("GET_UPLINK_NETWORK_MODE").addProperty("LinkMode", "2");
        arr(sec("GET_SCAN_WIFI_SSIDLIST"), "SSIDList").forEach(w -> w.getAsJsonObject().addProperty("Connected", "0"));
    }

    private String wanIp() {
        String ip = str(sec("QUERY_WAN_INFO"), "IPADDRESS");
        return ip.isEmpty() ? host : ip;
    }

    private String configured() {
        return str(sec("QUERY_FILINK_CONFIG_STATUS"), "ConfiguerStatus");
    }

    private String uptime() {
        return String.valueOf((System.currentTimeMillis() - bootMillis) / 1000);
    }

    private JsonObject sec(String name) {
        JsonElement s = st.get(name);
        if (s == null || !s.isJsonObject()) throw new Fail("NOT_SUPPORT");
        return s.getAsJsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!(o.get(key) instanceof JsonArray)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonArray indexes(JsonElement e) {
        return e instanceof JsonArray a ? a : new JsonArray();
    }

    /** The first object in the list whose key holds the value (MACs compared without separators). */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            String v = str(e.getAsJsonObject(), key);
            if (key.equalsIgnoreCase("Mac") ? norm(v).equals(norm(value)) : v.equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonElement o, String key) {
        JsonElement e = o instanceof JsonObject j ? j.get(key) : null;
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static String need(JsonObject c, String key) {
        String v = str(c, key);
        if (v.isEmpty()) throw new Fail(key.toUpperCase(Locale.ROOT) + "_EMPTY");
        return v;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail("NOT_A_NUMBER");
        }
    }

    private static String norm(String mac) {
        return mac.replace(":", "").replace("-", "").toUpperCase(Locale.ROOT);
    }

    private static String colons(String mac) {
        return mac.replaceAll("(..)(?!$)", "$1:");
    }
}
