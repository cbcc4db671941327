package com.belmenex.ziliudi

import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.Backend
import backend.TestAccess
import com.belmenex.ziliudi.data.net.MyVersionService
import com.draleria.common.util.ConfigKeep
import com.mob.MobProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.atomic.AtomicLong

/** The backend stand-in on loopback, started once for the test JVM, with the app's settings pointed at it. */
object Server {
    val base: String by lazy {
        // Retrofit hands replies to the main thread, as on a device, only where it sees Android's VM.
        System.setProperty("java.vm.name", "Dalvik")
        Backend.start().also {
            System.setProperty("ziliudi.api", it)
            System.setProperty("ziliudi.mimc", it + "mimc/")
        }
    }
    private val phones = AtomicLong(13900000000L + System.nanoTime() % 1000000 * 100)
    fun newPhone() = phones.incrementAndGet().toString()
}

/** Base of the tests: the app under Robolectric, talking to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun pointAtBackend() {
        Server.base
        // A device creates the manifest's content providers at process start; Robolectric only when asked.
        Robolectric.setupContentProvider(MobProvider::class.java)
    }

    /** Runs the main looper until [done] holds: replies arrive on OkHttp's threads and are handed to the main thread. */
    fun waitFor(what: String, timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(15)
        }
    }

    /** Lets replies arrive and runs the main looper, its clock moving on, for about [ms] milliseconds. */
    fun settle(ms: Long = 600) {
        repeat((ms / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Registers a new user through the backend with the SMS code it sends, and signs the app in as that user. */
    fun signIn(phone: String = Server.newPhone(), password: String = "secret1"): String {
        val api = MyVersionService.getInstance()
        api.send(phone).execute()
        assertEquals("0000", api.registerByUser(phone, password, TestAccess.smsCode(phone)!!).execute().body()!!.errorCode)
        val login = com.google.gson.Gson().fromJson(api.userLogin(phone, password).execute().body()!!.string(),
            com.belmenex.ziliudi.data.bean.UserLoginBean::class.java)
        ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, login.data!!.Authentication!!)
        ConfigKeep.putString(ConfigKeep.KEY_USERID, login.data!!.userId!!)
        ConfigKeep.putBoolean(ConfigKeep.KEY_LOGIN, true)
        return login.data!!.userId!!
    }
}
