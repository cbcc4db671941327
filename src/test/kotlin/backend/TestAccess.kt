package backend

import java.math.BigDecimal

/** Test-only reach into the backend stand-in: the SMS a phone receives, and what an operator or a paid bill would do. */
object TestAccess {
    fun smsCode(phone: String): String? = synchronized(Backend.current) { Backend.current.codes[phone] }

    fun payOrder(orderId: String) = synchronized(Backend.current) { Backend.current.orders[orderId]!!.paid = true }

    fun approveCertification(certId: String) = synchronized(Backend.current) { Backend.current.certs[certId]!!.status = "1" }

    fun setBalance(userId: String, yuan: String) = synchronized(Backend.current) { Backend.current.users[userId]!!.balance = BigDecimal(yuan) }

    /** Runs [block] while the backend answers [path] as a server does a path it lacks: HTTP 404 with no body. */
    fun <T> withoutRoute(path: String, block: () -> T): T {
        val fn = synchronized(Backend.current) { Backend.current.routes.remove(path)!! }
        try {
            return block()
        } finally {
            synchronized(Backend.current) { Backend.current.routes[path] = fn }
        }
    }
}
