/*
 * Router stand-in (a device), part of stubs/: the HTTP front of one stand-in router (Router.java),
 * replacing the real router's command service. Contract, shared with the app's ProductLocalSender and
 * the platform stand-in's device/invokeService relay: POST to baseUrl (any path) with the command
 * envelope JSON {RPCMethod, ID, Plugin_Name, Version, Parameter = Base64 of the command JSON} as the
 * body; the answer is the reply JSON {Result, ID, return_Parameter = Base64 of
 * {CmdType, SequenceId, Status "0" or "-1" with FailReason, ...payload}}.
 */
package standin.router;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class RouterServer {

    private final HttpServer http;
    private final Router router;

    private RouterServer(HttpServer http, Router router) {
        this.http = http;
        this.router = router;
    }

    /**
     * Starts a router of the given model (LG6121F, XR2142T, SR3101FA, SR3101FA-PLUS, SR5301ZA) and MAC
     * on 127.0.0.1; port 0 picks a free port. A configured router has been set up and bound already.
     */
    public static RouterServer start(int port, String model, String mac, boolean configured) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        Router router = new Router(model, mac, configured, loopback.getHostAddress());
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        RouterServer server = new RouterServer(http, router);
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    public String baseUrl() {
        InetSocketAddress a = http.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    /** Adds an offline device (a printer, MAC 5C:E8:83:10:20:33) to this router's device list. */
    public void addOfflineDevice() {
        router.addOfflineDevice();
    }

    /** The reset button on the router: its settings go back to the factory's, and it restarts. */
    public void pressReset() {
        JsonObject cmd = new JsonObject();
        cmd.addProperty("CmdType", "HG_LOCAL_RECOVERY");
        router.handle(cmd);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            if (router.restarting()) return; // no answer: the connection just closes
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "POST the command envelope");
                return;
            }
            JsonObject envelope, cmd;
            try {
                envelope = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                byte[] parameter = Base64.getMimeDecoder().decode(envelope.get("Parameter").getAsString());
                cmd = JsonParser.parseString(new String(parameter, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                send(ex, 400, "not a command envelope: " + e);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.add("CmdType", cmd.get("CmdType"));
            answer.add("SequenceId", cmd.get("SequenceId"));
            try {
                router.handle(cmd).entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
                answer.addProperty("Status", "0");
            } catch (RuntimeException e) {
                if (!(e instanceof Router.Fail)) e.printStackTrace();
                answer.addProperty("Status", "-1");
                answer.addProperty("FailReason", e instanceof Router.Fail ? e.getMessage() : "INVALID_PARAMETER");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("Result", "0");
            reply.add("ID", envelope.get("ID"));
            reply.addProperty("return_Parameter",
                    Base64.getEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8)));
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, reply.toString());
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {@code --port N --model M --mac MAC --configured true|false}; runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = 0;
        String model = null, mac = null;
        boolean configured = true;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--model" -> model = args[i + 1];
                case "--mac" -> mac = args[i + 1];
                case "--configured" -> configured = Boolean.parseBoolean(args[i + 1]);
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (model == null || mac == null) {
            System.err.println("usage: RouterServer [--port N] --model M --mac MAC [--configured true|false]");
            System.exit(2);
        }
        RouterServer server = start(port, model, mac, configured);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("router stand-in " + model + " " + server.router.mac + " (configured " + configured
                + ") listening on " + server.baseUrl());
    }
}
