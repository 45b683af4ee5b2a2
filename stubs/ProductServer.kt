package stubs

import com.sun.net.httpserver.*
import java.io.*
import java.net.*
import kotlinx.serialization.json.*
import ru.cyvolor.homemedkit.network.models.bio.*

/**
 * Stand-in for the product server, which can't be had here: GET /codes/{DataMatrix code} answers the BioData of the
 * product of its GTIN (the 14 digits after "01") from its own table, or 404; GET /images/{name} serves stubs/ pictures.
 */
object ProductServer {
    private val products = mapOf(
        "04601234567893" to BioData("Paracetamol", 1861920000000, ProductProperty("Tablets", 20, "product.png")),
        "04607654321098" to BioData("Ibuprofen", 1830297600000, ProductProperty("Capsules", 10))
    )

    /** Starts on [port] of this machine (0: any free one); point Preferences.server at it. */
    fun start(port: Int = 0): HttpServer = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
        createContext("/codes/") { exchange ->
            val code = URLDecoder.decode(exchange.requestURI.rawPath.removePrefix("/codes/"), "UTF-8")
            val product = if (code.startsWith("01")) products[code.substring(2).take(14)] else null
            respond(exchange, product?.let { Json.encodeToString(it).toByteArray() })
        }
        createContext("/images/") { exchange ->
            val file = File("stubs", File(exchange.requestURI.path).name)
            respond(exchange, if (file.isFile) file.readBytes() else null)
        }
        start()
    }

    private fun respond(exchange: HttpExchange, body: ByteArray?) = exchange.use {
        it.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
        body?.let(it.responseBody::write)
    }
}
