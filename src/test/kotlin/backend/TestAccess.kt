package backend

import java.math.BigDecimal

/** Test-only reach into the backend stand-in: the SMS a phone receives, and what an operator or a paid bill would do. */
object TestAccess {
    fun smsCode(phone: String): String? = synchronized(Backend.current) { Backend.current.codes[phone] }

    fun payOrder(orderId: String) = synchronized(Backend.current) { Backend.current.orders[orderId]!!.paid = true }

    fun approveCertification(certId: String) = synchronized(Backend.current) { Backend.current.certs[certId]!!.status = "1" }

    fun setBalance(userId: String, yuan: String) = synchronized(Backend.current) { Backend.current.users[userId]!!.balance = BigDecimal(yuan) }

    /** Runs [block] while the backend answers each of [paths] as a server does a path it lacks: HTTP 404 with no body. */
    fun <T> withoutRoute(vararg paths: String, block: () -> T): T {
        val fns = synchronized(Backend.current) { paths.associateWith { Backend.current.routes.remove(it)!! } }
        try {
            return block()
        } finally {
            synchronized(Backend.current) { Backend.current.routes.putAll(fns) }
        }
    }
}
