/*
 * Stands in for the Android system around the app's services in Robolectric tests. The constructor
 * clears two static fields of AllConnectManager by reflection and creates three services up front,
 * so a bind request for any of them gets that service's own binder. runUntil then loops: it hands
 * each intent the app started to one ServiceController per class name, idles the main looper, and
 * checks the test's condition, failing after 20 seconds. A controller is created on first use and
 * reused, so each service is created once and later intents arrive as further start commands.
 * destroy ends every service the host created, while starts and started keep a record for
 * assertions.
 */
package free.vpn.unblock.proxy.securevpn.allconnect;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.free.allconnect.AllConnectManager;
import com.free.allconnect.service.LoadDataService;

import org.strongswan.android.logic.VpnStateService;

/**
 * Plays Android's part for the app's services under Robolectric: binds the two state services,
 * creates each started service once and hands it its start intents, and runs the main looper.
 */
public class ServiceHost {
    /**
     * Robolectric's application for the current test; the shadow calls below read its queue of
     * started intents and consume entries from it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts start commands per service class name, e.g. two intents for LoadDataService leave 2
     * under its name; starts(Class) reads it.
     */
    public final Map<String, Integer> starts = new HashMap<>();
    /**
     * Every intent runUntil delivered, in delivery order, so a test can pick out the last one sent
     * to a given service.
     */
    public final List<Intent> started = new ArrayList<>();
    /**
     * One controller per class name; reusing it keeps a single service instance shared by the
     * binds set up in the constructor and by later starts.
     */
    private final Map<String, ServiceController<? extends Service>> controllers = new HashMap<>();
    /**
     * Start id passed to onStartCommand; it is pre-incremented, so the first start of any service
     * gets 1, the next 2, and so on across all services.
     */
    private int startId;

    public ServiceHost() {
        // a new process: the app's state holders start empty
        try {
            // Nulling both static fields means no value left by an earlier test in the same JVM
            // carries into this one.
            for (String name : new String[]{"instance", "ipInfo"}) {
                Field field = AllConnectManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once instead of running on with old state.
            throw new AssertionError(e);
        }
        // Registered before any activity is built, so a bind from app code for these classes is
        // answered with the created service's binder.
        bindable(VpnStateService.class);
        bindable(AllVpnStateService.class);
        bindable(LoadDataService.class);
    }

    /**
     * Creates the service if needed, calls onBind once with a null intent, and registers that
     * binder for explicit intents naming cls; a later start of the same class reaches this same
     * instance.
     */
    private void bindable(Class<? extends Service> cls) {
        Service service = controller(cls.getName()).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), service.onBind(null));
    }

    /**
     * Returns the cached controller for the class name, or builds one and runs onCreate; the
     * unchecked cast takes the name to be a Service subclass, as the component names of started
     * services and the classes passed in here are.
     */
    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> controller(String className) {
        ServiceController<? extends Service> controller = controllers.get(className);
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(className)).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            controllers.put(className, controller);
        }
        return controller;
    }

    public AllVpnStateService stateService() {
        return (AllVpnStateService) controller(AllVpnStateService.class.getName()).get();
    }

    /** Hands out the started intents and runs the main looper until the condition holds. */
    public void runUntil(BooleanSupplier condition) {
        // A 20-second wall-clock limit for the whole wait, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Intent intent;
            // Drains every pending start before idling; handling one start can queue another,
            // which the next pass picks up.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                starts.merge(name, 1, Integer::sum);
                started.add(intent);
                // Each start is an onStartCommand with flags 0 on the class's existing service, so
                // a second start of the same class does not create it again.
                controller(name).withIntent(intent).startCommand(0, ++startId);
            }
            // Idling runs posted main-thread work only; results from other threads arrive later,
            // hence the check, the short sleep and the retry.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Gives background threads 20 ms before draining and idling again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and shows the activity that the app last started, as Android would. */
    public Activity launchNext() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            // setup runs create, start, resume and visible, so the returned activity has its views
            // laid out as on a shown screen.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the services, as Android does when the app goes. */
    public void destroy() {
        // Runs onDestroy on each service this host created, including those only ever bound.
        for (ServiceController<? extends Service> controller : controllers.values()) {
            controller.destroy();
        }
    }

    /**
     * Returns 0 for a class that was never started.
     */
    public int starts(Class<?> cls) {
        return starts.getOrDefault(cls.getName(), 0);
    }
}
