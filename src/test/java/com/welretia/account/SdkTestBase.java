/*
 * Sets up a shared harness for Robolectric tests that drive AccountManager as game "game1". A
 * static block starts the local sdkserver.SdkServer on a free port once, unless welretia.host is
 * already set. Before each test it builds an Activity, registers on EventBus and initialises
 * AccountManager with itself as the login listener. Posted EventMsg objects and login callbacks
 * are appended to lists that tests inspect after await has pumped the main looper.
 */
package com.welretia.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/*测试公用: 启动服务器替身, 以游戏的身份调用AccountManager并记录事件和回调*/
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements ATLoginListener {
    static {
        // Setting welretia.host beforehand points the SDK at another server and skips the local
        // one.
        if (System.getProperty("welretia.host") == null) {
            // Port 0 lets the OS choose a free port; the probe socket is closed so SdkServer can
            // bind that port.
            try (ServerSocket socket = new ServerSocket(0)) {
                int port = socket.getLocalPort();
                socket.close();
                SdkServer.main(new String[]{"" + port});
                System.setProperty("welretia.host", "http://127.0.0.1:" + port + "/");
            } catch (Exception e) {
                // Static initializers cannot throw checked exceptions, so a failure here makes
                // this class fail to initialise.
                throw new RuntimeException(e);
            }
        }
    }

    Activity activity;
    final List<EventMsg> events = new ArrayList<>();
    /**
     * Holds "success" or "failure", one entry per listener callback, in call order.
     */
    final List<String> results = new ArrayList<>();

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers before init so any event that init posts is recorded.
        EventBus.getDefault().register(this);
        AccountManager.getInstance().init(activity, "game1", this);
    }

    @After
    public void stopGame() {
        EventBus.getDefault().unregister(this);
        // Clears the server settings that tests set, so they do not carry over into the next test.
        System.clearProperty("welretia.stub.allow");
        System.clearProperty("welretia.stub.minutes");
    }

    @Subscribe
    public void onEvent(EventMsg msg) {
        events.add(msg);
    }

    @Override
    public void login_Success(String message) {
        results.add("success");
    }

    @Override
    public void login_Failure(String message) {
        results.add("failure");
    }

    //让主线程处理网络回调和延时任务, 直到done
    static void await(BooleanSupplier done) throws InterruptedException {
        // Allows up to 500 rounds, each with 10 ms of real sleep (for network threads) and 100 ms
        // of idled looper time, roughly 5 s of wall time. It returns without failing on timeout,
        // so callers must check the outcome.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Returns the earliest recorded event of that type, or null.
     */
    EventMsg find(int type) {
        for (EventMsg msg : events) {
            if (msg.getType() == type) return msg;
        }
        return null;
    }

    EventMsg awaitEvent(int type) throws InterruptedException {
        await(() -> find(type) != null);
        return find(type);
    }

    static String newName() {
        // The server keeps accounts for the whole JVM, so names must be unique across tests.
        return "player" + System.nanoTime();
    }

    //某年龄的身份证号
    static String idCard(int age) {
        // The birth date is age years and one day ago, so the server's Period.between yields
        // exactly age full years, and the 18 characters pass its card check.
        return "110101" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "0012";
    }

    //新玩家注册并登陆, 到实名界面事件为止
    String registered(String password) throws InterruptedException {
        String name = newName();
        // The password is passed twice, as the password and as its confirmation.
        AccountManager.getInstance().registerAndLogin(activity, name, password, password);
        awaitEvent(6);
        return name;
    }

    //新玩家注册并通过实名认证, 到登陆成功的标题事件为止
    void verifiedLogin(int age) throws InterruptedException {
        registered("pw");
        AccountManager.getInstance().realNameCheck(activity, "张三", idCard(age));
        awaitEvent(4);
    }
}
