/*
 * Posts a command map to the router over plain HTTP on the LAN and returns the reply with its
 * encoded payload expanded. Callers set up the shared instance with setIp and setSoTimeout before
 * send, and both setters return the sender so the calls chain. Because instance is one object, the
 * last ip and timeout set are what every later send uses. The port is read from a system property
 * on each send.
 */
package realtek.smart.welmerex.com.device.bussiness

import android.util.Base64

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

import org.json.JSONObject

import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.JsonUtils
import realtek.smart.welmerex.com.device.util.LogInjectUtils

/**
 * Sends a command envelope to the router on the LAN: an HTTP POST of the envelope JSON to
 * http://<ip>:<port>/. The reply is parsed the same way as ProductRemoteSender's: return_Parameter
 * is Base64-encoded JSON and is replaced by the decoded object before the text is returned.
 */
class ProductLocalSender : IProductSender {

    /**
     * Empty until setIp is called; send puts it into the URL as it stands, so it must be set
     * first.
     */
    private var ip: String = ""
    /**
     * In milliseconds; it starts at DEFAULT_SO_TIMEOUT and, on the shared instance, keeps whatever
     * value the last caller set.
     */
    private var soTimeout: Int = DEFAULT_SO_TIMEOUT

    fun setIp(ip: String): ProductLocalSender {
        this.ip = ip
        return this
    }

    fun setSoTimeout(soTimeout: Int): ProductLocalSender {
        this.soTimeout = soTimeout
        return this
    }

    @Throws(Exception::class)
    override fun send(request: Map<String, Any?>): String {
        // soTimeout bounds both the connect and each read, so an absent router fails within it.
        val connection = URL("http://$ip:$port/").openConnection() as HttpURLConnection
        // The finally block disconnects on every path, including the IOException thrown for a
        // non-200 status.
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = soTimeout
            connection.readTimeout = soTimeout
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // The body is the request map as UTF-8 JSON; use closes the stream, which completes
            // the write before the status is read.
            connection.outputStream.use { it.write(JsonUtils.toJson(request).toByteArray(Charsets.UTF_8)) }
            // Reading responseCode is what sends the request and waits for the reply. Only 200
            // counts as success, so any other code, even 204, ends in IOException.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("router answered HTTP ${connection.responseCode}")
            }
            // The whole body is read into memory and decoded as UTF-8, whatever charset the router
            // names.
            var content = connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }

            //去除 BOM 头
            if (content.startsWith("\uFEFF")) {
                content = content.substring(1)
            }

            // trim removes whitespace around the JSON; text that is not a JSON object throws
            // JSONException out of send.
            val jsonObject = JSONObject(content.trim())
            // getString throws if return_Parameter is absent; its Base64 payload must decode to a
            // UTF-8 JSON object, which replaces the string so callers get a nested object.
            val returnParameter = jsonObject.getString("return_Parameter")
            // Base64.DEFAULT accepts line breaks in the payload; text that is not valid Base64
            // throws IllegalArgumentException.
            val decodeReturnParameter =
                String(Base64.decode(returnParameter, Base64.DEFAULT), Charset.forName("utf-8"))
            // Example: {"return_Parameter":"e30="} comes back as {"return_Parameter":{}}.
            val result = jsonObject.put("return_Parameter", JSONObject(decodeReturnParameter))
                .toString()
            // Logs the expanded reply as formatted JSON, under a tag built from the result.
            DLog.json("FiLink本地${LogInjectUtils.getTag(result)}", result)
            return result
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        /**
         * Ten seconds, in milliseconds.
         */
        const val DEFAULT_SO_TIMEOUT = 10000

        // The router's command service listens on the HTTP port; the Java system property
        // mifon.router.port overrides it, so a run can reach a router on another port.
        const val DEFAULT_PORT = 80
        const val PORT_PROPERTY = "mifon.router.port"

        /**
         * Read on every access, so setting the property changes the port for the next send; a
         * value that is not an integer falls back to 80.
         */
        val port: Int
            get() = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT)

        /**
         * Volatile, so a thread that sees a non-null sender outside the lock also sees it fully
         * constructed.
         */
        @Volatile
        private var sender: ProductLocalSender? = null

        /**
         * Double-checked lazy singleton. The builder setters change state shared by every user of
         * instance.
         */
        val instance: ProductLocalSender
            get() = sender ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                sender ?: ProductLocalSender().also { sender = it }
            }
    }
}
