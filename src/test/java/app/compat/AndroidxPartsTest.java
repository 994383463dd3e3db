/*
 * Robolectric tests pinning down what ObjectWriterAdapter does when it wraps an ActionMenuView, a
 * CascadingPopup, a layout listener registry, a class loader, null or a value consumer, along with
 * Specification's version parsing and checking modes. Each test builds the wrapped object, drives
 * it through the adapter and asserts on effects it can observe. The seen list collects whatever
 * callbacks deliver, so the tests can check both the values and how many arrived.
 */
package app.compat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import actionbar.ActionBarItemListener;
import actionbar.ActionBarOwner;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.view.MenuItem;
import android.view.Window;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import lambdas.ValueFunction;
import layout.LayoutListener;
import layout.LayoutListenerRegistry;
import menus.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import results.EmptyResult;
import runtime.ClassRefs;
import windowinfo.LayoutInfo;

@RunWith(RobolectricTestRunner.class)
public class AndroidxPartsTest {
    /**
     * JUnit 4 builds a fresh instance for each test method, so seen always starts empty.
     */
    private final List<Object> seen = new ArrayList<>();

    /** A window extension that keeps the consumers added to it. */
    public static class Extension {
        /**
         * Registration order is kept; the layout test takes index 0 as the consumer that the
         * adapter added.
         */
        public final List<Consumer<Object>> consumers = new ArrayList<>();

        /**
         * The activity is ignored; only the consumer is recorded.
         */
        public void addWindowLayoutInfoListener(Activity activity, Consumer<Object> consumer) {
            consumers.add(consumer);
        }

        public void removeWindowLayoutInfoListener(Consumer<Object> consumer) {
            consumers.remove(consumer);
        }
    }

    /**
     * Minimal provider whose calling package Robolectric can set, giving checkCallingPackage a
     * real ContentProvider; every data method is a no-op.
     */
    static class Provider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void actionMenuAsksTheToolbarThenTheWindowCallback() {
        MenuItem item = new RoboMenuItem();
        ActionMenuView menuView = new ActionMenuView();
        ObjectWriterAdapter menu = new ObjectWriterAdapter(menuView);
        // With no click listener set on the menu view, a selection reports that it was not
        // handled.
        assertFalse(menu.onMenuItemSelected(new MenuModel(), item));

        Toolbar toolbar = new Toolbar();
        // The chain under test runs from the menu view, through an adapter around the toolbar,
        // then the toolbar's ActionBarItemListener, to the window callback.
        menuView.onMenuItemClickListener = new ObjectWriterAdapter(toolbar);
        // The proxy returns true only when the first argument is feature id 0 and the second is
        // this exact item, so any other item is rejected.
        Window.Callback callback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Window.Callback.class}, (proxy, method, args) -> (int) args[0] == 0 && args[1] == item);
        toolbar.onMenuItemClickListener = new ActionBarItemListener(new ActionBarOwner(callback));
        assertTrue(menu.onMenuItemSelected(new MenuModel(), item));
        // A different item is rejected by the window callback, and with no menu providers the
        // result is false.
        assertFalse(menu.onMenuItemSelected(new MenuModel(), new RoboMenuItem()));
        // Once the toolbar's menu host has a provider returning true, even an item the window
        // callback rejects is reported as handled.
        toolbar.menuHost.providers.add(() -> true);
        assertTrue(menu.onMenuItemSelected(new MenuModel(), new RoboMenuItem()));

        MenuModel changed = new MenuModel();
        // No menuCallback is set yet, so this mode change has no effect; the single entry asserted
        // below shows it recorded nothing.
        menu.onMenuModeChange(changed);
        menuView.menuCallback = new MenuCallback() {
            @Override
            public boolean onMenuItemSelected(MenuModel model, MenuItem selected) {
                return false;
            }

            @Override
            public void onMenuModeChange(MenuModel model) {
                seen.add(model);
            }
        };
        menu.onMenuModeChange(changed);
        assertEquals(List.of(changed), seen);
    }

    @Test
    public void hoverOpensTheSubmenuAfterADelayUnlessLeft() {
        Handler handler = new Handler(Looper.getMainLooper());
        CascadingPopup popup = new CascadingPopup(handler);
        MenuModel first = new MenuModel();
        MenuModel second = new MenuModel();
        popup.showingMenus.add(new PopupEntry(first));
        popup.showingMenus.add(new PopupEntry(second));
        ObjectWriterAdapter hover = new ObjectWriterAdapter(popup);
        MenuModel submenu = new MenuModel();
        MenuItemEntry item = new MenuItemEntry(true, submenu);

        second.open();
        // This earlier runnable would fire at 100 ms, but seen stays empty below, so hovering
        // clears pending callbacks on the handler, not only its own message.
        handler.postDelayed(() -> seen.add("earlier"), 100);
        hover.onItemHoverEnter(first, item);
        // The pending submenu step is a handler message whose token is the hovered menu.
        assertTrue(handler.hasMessages(0, first));
        // At 199 ms the second menu is still open; at 200 ms the step fires, closing the second
        // menu and opening the item's submenu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertTrue(second.opened);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(second.opened);
        assertTrue(submenu.opened);
        assertTrue(seen.isEmpty());

        submenu.close();
        hover.onItemHoverEnter(first, item);
        // Enter followed by exit cancels the pending step, and entering from a menu that is not
        // among the showing menus schedules nothing, so 300 ms later the submenu is still closed.
        hover.onItemHoverExit(first, item);
        hover.onItemHoverEnter(new MenuModel(), item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(submenu.opened);
    }

    @Test
    public void layoutInfoReachesTheActivitysListenersAndTheExtensionsConsumer() throws Exception {
        Activity activityA = Robolectric.buildActivity(Activity.class).setup().get();
        Activity activityB = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutListenerRegistry registry = new LayoutListenerRegistry();
        LayoutListener listenerA = new LayoutListener(activityA, Runnable::run, seen::add);
        LayoutListener listenerB = new LayoutListener(activityB, Runnable::run, seen::add);
        registry.listeners.add(listenerA);
        registry.listeners.add(listenerB);
        LayoutInfo info = new LayoutInfo(new ArrayList<>());
        // Dispatch reaches only the listener whose activity matches: A stores the info and
        // forwards it to seen, while B's lastInfo stays null.
        new ObjectWriterAdapter(registry).onLayoutInfoChanged(activityA, info);
        assertSame(info, listenerA.lastInfo);
        assertNull(listenerB.lastInfo);
        assertEquals(List.of(info), seen);

        Extension extension = new Extension();
        // The adapter over a class loader registers one consumer with the extension, and that
        // consumer casts each value to the given class, String here, before passing it on.
        ListenerSubscription subscription = new ObjectWriterAdapter(getClass().getClassLoader())
                .registerWindowLayoutListener(extension, ClassRefs.of(String.class), activityA, seen::add);
        Consumer<Object> consumer = extension.consumers.get(0);
        consumer.accept("layout");
        assertEquals("layout", seen.get(1));
        // A value that is not a String fails the cast inside the consumer.
        assertThrows(ClassCastException.class, () -> consumer.accept(1));
        // The consumer refuses andThen composition.
        assertThrows(UnsupportedOperationException.class, () -> consumer.andThen(value -> { }));
        // Disposing removes exactly the consumer that the subscription registered.
        subscription.dispose();
        assertTrue(extension.consumers.isEmpty());

        // In this environment the vendor API level reads 0.
        assertEquals(0, WindowExtensionsUtil.getVendorApiLevel());
    }

    @Test
    public void providerRejectsOtherPackagesOnlyOnApi26To28() {
        Provider provider = new Provider();
        provider.attachInfo(RuntimeEnvironment.getApplication(), null);
        ObjectWriterAdapter check = new ObjectWriterAdapter((Object) null);
        // At the default Robolectric SDK level the check neither reads the calling package nor
        // throws.
        check.checkCallingPackage(provider);

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so the finally block restores it and later tests see the
        // original level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // At SDK 28 the check throws when no calling package is set and when it is another
            // package, and passes only for the application's own package.
            assertThrows(SecurityException.class, () -> check.checkCallingPackage(provider));
            shadowOf(provider).setCallingPackage("other.app");
            assertThrows(SecurityException.class, () -> check.checkCallingPackage(provider));
            shadowOf(provider).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
            check.checkCallingPackage(provider);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void flowHandsEachValueToTheConsumer() {
        // Emitting hands the value to the wrapped consumer and returns the shared EmptyResult
        // instance.
        assertSame(EmptyResult.instance, new ObjectWriterAdapter((consumers.ValueConsumer) seen::add).emit("v", null));
        assertEquals(List.of("v"), seen);
    }

    @Test
    public void versionsAreParsedFromMajorMinorPatchAndSuffix() {
        // A three-part version with a dash suffix splits into 1, 2, 3 and rc1; with no suffix the
        // description is empty; two parts or blank text give null; and a component beyond int
        // range throws NumberFormatException.
        Version version = Specification.parseVersion("1.2.3-rc1");
        assertEquals(List.of(1, 2, 3, "rc1"), List.of(version.major, version.minor, version.patch, version.description));
        assertEquals("", Specification.parseVersion("1.2.3").description);
        assertNull(Specification.parseVersion("1.2"));
        assertNull(Specification.parseVersion("  "));
        assertThrows(NumberFormatException.class, () -> Specification.parseVersion("99999999999.1.1"));
        // formatMessage appends " value: " followed by the value to the message.
        assertEquals("too small value: 3", Specification.formatMessage(3, "too small"));
    }

    @Test
    public void specificationsFailByTheirMode() {
        // The middle constructor argument is a failure mode: 1 throws IllegalStateException from
        // getValue, 2 logs the message under tag h and returns null, 3 returns null, and 0 is
        // rejected with NullPointerException, as is a null value.
        FailureHandler handler = new FailureHandler();
        ValueFunction even = value -> (Integer) value % 2 == 0;
        ValueSpecification odd = new ValueSpecification(5, 1, handler);
        // A check that passes returns the same specification, and the value stays available.
        assertSame(odd, odd.verify("must be odd", value -> (Integer) value % 2 == 1));
        assertEquals(5, odd.getValue());

        Specification strict = odd.verify("must be even", even);
        // After a failed check, later checks return the same specification and are not evaluated
        // against the value again.
        assertSame(strict, strict.verify("anything", even));
        assertEquals("must be even value: 5", assertThrows(IllegalStateException.class, strict::getValue).getMessage());
        assertNull(new ValueSpecification(5, 2, handler).verify("must be even", even).getValue());
        assertEquals("must be even value: 5", ShadowLog.getLogsForTag("h").get(0).msg);
        assertNull(new ValueSpecification(5, 3, handler).verify("must be even", even).getValue());

        assertThrows(NullPointerException.class, () -> new ValueSpecification(5, 0, handler));
        assertThrows(NullPointerException.class, () -> new ValueSpecification(null, 1, handler));
    }
}
