/*
 * Wraps one object in the field object and exposes it through several unrelated interfaces; each
 * method that uses the field casts it to the type it needs, so a method whose cast does not match
 * the constructor's target throws ClassCastException. Built from a HashMap, the field becomes a
 * stack: beginObject, beginArray and name push containers and keys, and putValue and the end
 * methods pop them and store values into the container below, so the root map gathers the written
 * tree. Built from an int, it holds a ReflectionConverter that writeValue falls back on. Other
 * targets include a TextInputPlugin, an executor, menu views and a ClassLoader.
 */
package app.compat;

import actionbar.ActionBarItemListener;

import android.app.Activity;
import android.content.ContentProvider;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import callbacks.ConsumerCallback;

import checks.Checks;

import common.IndexedFactory;
import common.IndexedRunnable;
import common.StateHolder;

import consumers.ValueConsumer;

import coroutines.ContinuationHandle;

import dates.DateFormats;

import flow.ValueCollector;

import geometry.BoundsTransformer;

import io.flutter.plugin.editing.InputTarget;
import io.flutter.plugin.editing.ListenableEditingState;
import io.flutter.plugin.editing.TextInputPlugin;

import io.sentry.IHub;
import io.sentry.ILogger;
import io.sentry.ISentryExecutorService;
import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.OutboxSender;
import io.sentry.SendFireAndForget;
import io.sentry.SendFireAndForgetFactory;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.android.core.G_2;
import io.sentry.android.core.OutboxPathProvider;
import io.sentry.u0_2;
import io.sentry.util.JsonSerializationUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

import layout.LayoutInfoCallback;
import layout.LayoutListener;
import layout.LayoutListenerRegistry;

import menus.CascadingPopup;
import menus.HoverRunnable;
import menus.MenuCallback;
import menus.MenuItemEntry;
import menus.MenuModel;
import menus.PopupEntry;

import results.EmptyResult;

import runtime.ClassRef;
import runtime.RuntimeChecks;

import serialization.ReflectionConverter;

import storage.PathChecks;

import textinput.EditingState;
import textinput.InputConfiguration;

import threads.IndexedThreadFactory;

import widgets.MenuHoverListener;
import widgets.MenuItemClickListener;
import widgets.ToolbarItemListener;

import windowinfo.LayoutInfo;

public final class ObjectWriterAdapter implements ValueCollector, SendFireAndForgetFactory, ISentryExecutorService, ObjectWriter, MenuHoverListener, LayoutInfoCallback, MenuCallback, MenuItemClickListener {
    /**
     * Holds the wrapped target; its runtime type is fixed by the constructor and decides which
     * methods can be called.
     */
    public final Object object;

    /**
     * Kind 8 and kind 9 each build a fixed object; every other kind, including zero and negatives,
     * builds a single-thread scheduled executor that submit, schedule, isClosed and close then
     * use.
     */
    public ObjectWriterAdapter(int kind, boolean unused) {
        switch (kind) {
            case 8:
                this.object = new G_2(u0_2.c);
                break;
            case 9:
                this.object = new io.sentry.util.c_2(new IndexedFactory(23));
                break;
            default:
                ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(new IndexedThreadFactory(2));
                this.object = service;
        }
    }

    /**
     * Seeds the stack with the caller's map as its bottom element; after balanced begin and end
     * calls it is the only element left and holds every name and value written at top level.
     * Example: name("a") then value(1L) leaves root {a=1}.
     */
    public ObjectWriterAdapter(HashMap root) {
        this.object = new ArrayDeque();
        ((ArrayDeque)this.object).addLast(root);
    }

    /**
     * The depth is passed to the ReflectionConverter, which writeValue uses for objects of types
     * it does not handle itself.
     */
    public ObjectWriterAdapter(int depth) {
        this.object = new ReflectionConverter(depth);
    }

    /**
     * A null list becomes an empty list, and a non-null one is copied into a new ArrayList, so
     * later changes to the caller's list do not show here.
     */
    public ObjectWriterAdapter(List<?> values) {
        List source = values;
        if (values == null) {
            source = new ArrayList(0);
        }

        this.object = new ArrayList(source);
    }

    /**
     * Wraps the target as given; the methods that cast it decide what it must be, e.g. a
     * TextInputPlugin for setClient or an ActionMenuView for onMenuModeChange.
     */
    public ObjectWriterAdapter(Object target) {
        this.object = target;
    }

    /**
     * Opens a nested map. endObject pops it and stores it into the enclosing container, so every
     * beginObject needs a matching endObject.
     */
    @Override
    public ObjectWriter beginObject() {
        ((ArrayDeque)this.object).addLast(new HashMap());
        return this;
    }

    /**
     * Lenient mode has no effect on this writer.
     */
    @Override
    public void setLenient(boolean lenient) {
    }

    /**
     * Streams value into another writer rather than into this one's stack. The checks run in order
     * and the first match wins: Character before String, JsonSerializable before Collection so
     * such objects use their own serialize, then arrays, maps and Calendar as nested structures,
     * and enums as their toString. A Date or TimeZone that fails to convert is logged and written
     * as null. Anything else is converted by the ReflectionConverter and written again
     * recursively, so this branch needs the int constructor; if that fails, the string [OBJECT] is
     * written instead.
     */
    public void writeValue(ObjectWriter writer, ILogger logger, Object value) {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof Character) {
            writer.value(((Character)value).toString());
        } else if (value instanceof String) {
            writer.value((String)value);
        } else if (value instanceof Boolean) {
            writer.value(((Boolean)value).booleanValue());
        } else if (value instanceof Number) {
            writer.value((Number)value);
        } else if (value instanceof Date) {
            Date date = (Date)value;

            try {
                writer.value(DateFormats.toTimestamp(date));
            } catch (Exception e) {
                logger.log(SentryLevel.ERROR, "Error when serializing Date", e);
                writer.nullValue();
            }
        } else if (value instanceof TimeZone) {
            TimeZone zone = (TimeZone)value;

            try {
                writer.value(zone.getID());
            } catch (Exception e) {
                logger.log(SentryLevel.ERROR, "Error when serializing TimeZone", e);
                writer.nullValue();
            }
        } else if (value instanceof JsonSerializable) {
            ((JsonSerializable)value).serialize(writer, logger);
        } else if (value instanceof Collection) {
            this.writeCollection(writer, logger, (Collection)value);
        } else if (value.getClass().isArray()) {
            this.writeCollection(writer, logger, JsonSerializationUtils.arrayToList(value));
        } else if (value instanceof Map) {
            this.writeMap(writer, logger, (Map)value);
        } else if (value instanceof Locale) {
            writer.value(value.toString());
        } else if (value instanceof AtomicIntegerArray) {
            this.writeCollection(writer, logger, JsonSerializationUtils.atomicIntegerArrayToList((AtomicIntegerArray)value));
        } else if (value instanceof AtomicBoolean) {
            writer.value(((AtomicBoolean)value).get());
        } else if (value instanceof URI) {
            writer.value(value.toString());
        } else if (value instanceof InetAddress) {
            writer.value(value.toString());
        } else if (value instanceof UUID) {
            writer.value(value.toString());
        } else if (value instanceof Currency) {
            writer.value(value.toString());
        } else if (value instanceof Calendar) {
            this.writeMap(writer, logger, JsonSerializationUtils.calendarToMap((Calendar)value));
        } else if (value.getClass().isEnum()) {
            writer.value(value.toString());
        } else {
            try {
                Object converted = ((ReflectionConverter)this.object).convert(logger, value);
                this.writeValue(writer, logger, converted);
            } catch (Exception e) {
                logger.log(SentryLevel.ERROR, "Failed serializing unknown object.", e);
                writer.value("[OBJECT]");
            }
        }
    }

    /**
     * Writes one array whose elements each go through writeValue, so nested collections nest; an
     * empty collection gives an empty array.
     */
    public void writeCollection(ObjectWriter writer, ILogger logger, Collection<?> values) {
        writer.beginArray();

        for(Object item : values) {
            this.writeValue(writer, logger, item);
        }

        writer.endArray();
    }

    /**
     * Only String keys are written; a pair with any other key is dropped without a log. Example:
     * {"b"=2, 1="a"} writes just "b":2. Pairs come out in the map's key-set order.
     */
    public void writeMap(ObjectWriter writer, ILogger logger, Map<?, ?> values) {
        writer.beginObject();

        for(Object key : values.keySet()) {
            if (key instanceof String) {
                writer.name((String)key);
                this.writeValue(writer, logger, values.get(key));
            }
        }

        writer.endObject();
    }

    /**
     * Order matters: the plugin leaves the old editable state before it is replaced, and joins the
     * new one only after the state, configuration and flags are set. Setting restartInputPending
     * makes the next setEditingState restart input without comparing ranges.
     */
    public void setClient(int clientId, InputConfiguration configuration) {
        TextInputPlugin plugin = (TextInputPlugin)this.object;
        plugin.notifyViewExited();
        plugin.configuration = configuration;
        // The new target is type 2 with the client id; setViewClient sets types 3 and 4 instead.
        plugin.inputTarget = new InputTarget(2, clientId);
        plugin.editable.removeEditingStateListener(plugin);
        StateHolder holder = configuration.stateHolder;
        Object state;
        // A configuration without a state holder starts the new editable from a null state.
        if (holder != null) {
            state = (EditingState)holder.state;
        } else {
            state = null;
        }

        plugin.editable = new ListenableEditingState((EditingState)state, plugin.view);
        plugin.updateAutofillConfiguration(configuration);
        plugin.restartInputPending = true;
        if (plugin.inputTarget.type == 3) {
            plugin.inputConnectionLocked = false;
        }

        // Drops the rectangle of the previous client; updateTransform computes a new one.
        plugin.lastClientRect = null;
        plugin.editable.addEditingStateListener(plugin);
    }

    public void setEditingState(EditingState state) {
        TextInputPlugin plugin = (TextInputPlugin)this.object;
        View view = plugin.view;
        // A restart already pending is kept without comparing. Otherwise the comparison runs only
        // when the previous state has a non-empty range starting at 0 or above; with no previous
        // state or no such range, the flag stays false and no restart happens.
        if (!plugin.restartInputPending) {
            EditingState previous = plugin.lastKnownEditingState;
            if (previous != null) {
                int start = previous.rangeStart;
                if (start >= 0) {
                    int end = previous.rangeEnd;
                    if (end > start) {
                        int length = end - start;
                        // Restart input unless the old and new ranges hold the same characters.
                        boolean changed = true;
                        // Example: previous text "hello" with range 1 to 3 holds "el"; new text
                        // "yell" with range 1 to 3 also holds "el", so the loop reaches length,
                        // changed becomes false and no restart is made. A different range length
                        // skips the loop and restarts.
                        if (length == state.rangeEnd - state.rangeStart) {
                            int index = 0;

                            while(true) {
                                if (index >= length) {
                                    changed = false;
                                    break;
                                }

                                if (previous.text.charAt(index + start) != state.text.charAt(index + state.rangeStart)) {
                                    break;
                                }

                                ++index;
                            }
                        }

                        plugin.restartInputPending = changed;
                    }
                }
            }
        }

        // The state is stored and pushed to the editable state before the restart, and the flag is cleared so the
        // restart happens once.
        plugin.lastKnownEditingState = state;
        plugin.editable.setEditingState(state);
        if (plugin.restartInputPending) {
            plugin.inputMethodManager.restartInput(view);
            plugin.restartInputPending = false;
        }

    }

    /**
     * A view client takes focus and restarts input at once, so any pending restart flag is
     * cleared. Otherwise kind 4 is recorded and the last input connection is cleared.
     */
    public void setViewClient(int clientId, boolean usesView) {
        TextInputPlugin plugin = (TextInputPlugin)this.object;
        if (usesView) {
            View view = plugin.view;
            view.requestFocus();
            plugin.inputTarget = new InputTarget(3, clientId);
            plugin.inputMethodManager.restartInput(view);
            plugin.restartInputPending = false;
        } else {
            plugin.inputTarget = new InputTarget(4, clientId);
            plugin.lastInputConnection = null;
        }

    }

    @Override
    public ObjectWriter value(ILogger logger, Object value) {
        // Unlike writeValue, this builds the value into this writer's own stack through pushValue.
        this.pushValue(logger, value);
        return this;
    }

    @Override
    public SendFireAndForget create(IHub hub, SentryOptions options) {
        Checks.requireNonNull(hub, "Hub is required");
        Checks.requireNonNull(options, "SentryOptions is required");
        OutboxPathProvider pathProvider = (OutboxPathProvider)this.object;
        String path = pathProvider.getOutboxPath();
        // Returns null, after logging an error, both when no outbox path is set and when
        // PathChecks rejects the path; otherwise the result sends from that directory through a
        // new OutboxSender configured from options.
        if (path != null && PathChecks.isValidDirectory(path, options.getLogger())) {
            OutboxSender sender = new OutboxSender(hub, options.getEnvelopeReader(), options.getSerializer(), options.getLogger(), options.getFlushTimeoutMillis(), options.getMaxQueueSize());
            ILogger logger = options.getLogger();
            File directory = new File(path);
            return new SendFireAndForget(logger, path, sender, directory);
        }
        options.getLogger().log(SentryLevel.ERROR, "No outbox dir path is defined in options.");
        return null;
    }

    @Override
    public ObjectWriter value(Boolean value) {
        this.putValue(value);
        return this;
    }

    /**
     * Each collected value goes straight to the consumer, and the call completes at once with
     * EmptyResult.instance.
     */
    @Override
    public Object emit(Object value, ContinuationHandle continuation) {
        ((ValueConsumer)this.object).accept(value);
        return EmptyResult.instance;
    }

    /**
     * Locks on the executor so this check cannot interleave with the shutdown sequence in close.
     */
    @Override
    public boolean isClosed() {
        synchronized((ScheduledExecutorService)this.object) {
            return ((ScheduledExecutorService)this.object).isShutdown();
        }
    }

    /**
     * The listener is expected to be an ObjectWriterAdapter wrapping a Toolbar. The item counts as
     * handled when the toolbar's menu host reports true, or when the window callback handles it with
     * feature id 0. With no listener the result is false.
     */
    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        MenuItemClickListener listener = ((ActionMenuView)this.object).onMenuItemClickListener;
        boolean handled = false;
        if (listener != null) {
            // A listener of any other type makes this cast throw ClassCastException.
            Toolbar toolbar = (Toolbar)((ObjectWriterAdapter)listener).object;
            boolean selected;
            if (toolbar.menuHost.onMenuItemSelected()) {
                selected = true;
            } else {
                ToolbarItemListener itemListener = toolbar.onMenuItemClickListener;
                selected = itemListener != null ? ((ActionBarItemListener)itemListener).owner.windowCallback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item) : false;
            }

            if (selected) {
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public ObjectWriter value(long value) {
        this.putValue(value);
        return this;
    }

    @Override
    public void onMenuModeChange(MenuModel menu) {
        // With no callback set, mode changes are ignored.
        MenuCallback callback = ((ActionMenuView)this.object).menuCallback;
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }

    }

    @Override
    public ObjectWriter nullValue() {
        // Stores null like any other value: appended to an open list, or put under the pending key
        // so the map keeps that key with a null value.
        this.putValue(null);
        return this;
    }

    /**
     * Closes the list opened by beginArray and stores it into the enclosing container, so every
     * beginArray needs a matching endArray.
     */
    @Override
    public ObjectWriter endArray() {
        this.putValue(((ArrayDeque)this.object).removeLast());
        return this;
    }

    @Override
    public ObjectWriter value(Number value) {
        this.putValue(value);
        return this;
    }

    @Override
    public void onItemHoverEnter(MenuModel menu, MenuItemEntry item) {
        CascadingPopup popup = (CascadingPopup)this.object;
        // A null token clears every pending hover callback, including those posted for other
        // menus.
        popup.handler.removeCallbacksAndMessages((Object)null);
        List showing = popup.showingMenus;
        int size = showing.size();
        int index = 0;

        // Linear search for the hovered menu among the showing popups; index ends as -1 when it is
        // not shown, and then nothing is scheduled.
        while(true) {
            if (index >= size) {
                index = -1;
                break;
            }

            if (menu == ((PopupEntry)showing.get(index)).menu) {
                break;
            }

            ++index;
        }

        if (index != -1) {
            ++index;
            // The entry after the hovered menu, or null when that menu is the last one shown.
            // Example: with A, B and C showing and the hover in B, next is C.
            PopupEntry next;
            if (index < showing.size()) {
                next = (PopupEntry)showing.get(index);
            } else {
                next = null;
            }

            HoverRunnable runnable = new HoverRunnable(this, next, item, menu);
            // The runnable is posted with the menu as its token, 200 ms from now, so
            // onItemHoverExit can cancel it by that token before it runs.
            long time = SystemClock.uptimeMillis() + 200L;
            popup.handler.postAtTime(runnable, menu, time);
        }
    }

    @Override
    public ObjectWriter value(double value) {
        this.putValue(value);
        return this;
    }

    @Override
    public Future<?> schedule(Runnable task, long delayMillis) {
        // The delay is always taken in milliseconds; the returned Future can cancel the task.
        return ((ScheduledExecutorService)this.object).schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean hasValidPath(String path, ILogger logger) {
        return PathChecks.isValidDirectory(path, logger);
    }

    /**
     * Pushes a pending key that the next putValue pops; the key must be followed by one value or
     * container, since a second name on top of it makes putValue find a String under the key and
     * throw.
     */
    @Override
    public ObjectWriter name(String name) {
        ((ArrayDeque)this.object).add(name);
        return this;
    }

    @Override
    public ObjectWriter value(boolean value) {
        this.putValue(value);
        return this;
    }

    /**
     * Opens a list that endArray later closes.
     */
    @Override
    public ObjectWriter beginArray() {
        ((ArrayDeque)this.object).add(new ArrayList());
        return this;
    }

    @Override
    public ObjectWriter s() {
        // Returns this with no other effect.
        return this;
    }

    @Override
    public Future<?> submit(Runnable task) {
        return ((ScheduledExecutorService)this.object).submit(task);
    }

    /**
     * Removes only callbacks posted with this menu as token, cancelling a hover runnable that has
     * not run yet.
     */
    @Override
    public void onItemHoverExit(MenuModel menu, MenuItemEntry item) {
        ((CascadingPopup)this.object).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void onLayoutInfoChanged(Activity activity, LayoutInfo info) {
        // Each listener registered for an equal activity gets the info stored as its last value
        // and a task queued on its own executor; listeners of other activities are left alone, and
        // with none matching nothing happens.
        RuntimeChecks.checkParameter(activity, "activity");
        Iterator iterator = ((LayoutListenerRegistry)this.object).listeners.iterator();

        while(iterator.hasNext()) {
            LayoutListener listener = (LayoutListener)iterator.next();
            if (RuntimeChecks.areEqual(listener.activity, activity)) {
                listener.lastInfo = info;
                listener.executor.execute(new IndexedRunnable(listener, 27, info));
            }
        }

    }

    @Override
    public ObjectWriter value(String value) {
        this.putValue(value);
        return this;
    }

    @Override
    public void close(long timeoutMillis) {
        // Locking the executor keeps shutdown exclusive with isClosed; a second close after
        // shutdown does nothing.
        synchronized((ScheduledExecutorService)this.object) {
            if (!((ScheduledExecutorService)this.object).isShutdown()) {
                ((ScheduledExecutorService)this.object).shutdown();

                try {
                    // Waits up to timeoutMillis for running tasks; if they outlast it, shutdownNow
                    // tries to stop them.
                    boolean terminated = ((ScheduledExecutorService)this.object).awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS);
                    if (!terminated) {
                        ((ScheduledExecutorService)this.object).shutdownNow();
                    }
                } catch (InterruptedException e) {
                    ((ScheduledExecutorService)this.object).shutdownNow();
                    // Restores the interrupt status cleared by the caught exception so callers can
                    // still see it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void checkCallingPackage(ContentProvider provider) {
        int sdk = Build.VERSION.SDK_INT;
        // Only API levels 26 to 28 are checked; on other versions any caller passes. Within that
        // range a null calling package, or one that differs from this app's package, raises
        // SecurityException.
        if (sdk >= Build.VERSION_CODES.O && sdk <= Build.VERSION_CODES.P) {
            String callingPackage = provider.getCallingPackage();
            String packageName = provider.getContext().getPackageName();
            if (callingPackage == null || !callingPackage.equals(packageName)) {
                throw new SecurityException("Provider does not allow for granting of Uri permissions");
            }
        }
    }

    /**
     * Closes the map opened by beginObject and stores it into the enclosing container.
     */
    @Override
    public ObjectWriter endObject() {
        this.putValue(((ArrayDeque)this.object).removeLast());
        return this;
    }

    public ListenerSubscription registerWindowLayoutListener(Object extension, ClassRef consumerType, Activity activity, ConsumerCallback callback) {
        try {
            RuntimeChecks.checkParameter(activity, "activity");
            ConsumerHandler handler = new ConsumerHandler(consumerType, callback);
            // The proxy implements java.util.function.Consumer as loaded by the wrapped
            // ClassLoader, and its calls go to ConsumerHandler with consumerType and callback.
            Class[] interfaces = new Class[]{this.loadConsumerClass()};
            Object proxy = Proxy.newProxyInstance((ClassLoader)this.object, interfaces, handler);
            RuntimeChecks.checkValue(proxy, "newProxyInstance(loader,\u2026onsumerClass()), handler)");
            // The add method is looked up by name and parameter types on the extension's runtime
            // class and invoked reflectively with the activity and the proxy.
            Method addMethod = extension.getClass().getMethod("addWindowLayoutInfoListener", Activity.class, this.loadConsumerClass());
            addMethod.invoke(extension, activity, proxy);
            // The subscription keeps the remove method, the extension and the proxy so the same
            // proxy can be unregistered later.
            return new ListenerSubscription(extension.getClass().getMethod("removeWindowLayoutInfoListener", this.loadConsumerClass()), extension, proxy);
        } catch (Throwable thrown) {
            // Any failure, including checked reflection exceptions, propagates unchanged instead
            // of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public Class<?> loadConsumerClass() throws ClassNotFoundException {
        // Loads the class by name through the wrapped loader on each call; loadClass throws
        // ClassNotFoundException when it cannot be found.
        Class consumerClass = ((ClassLoader)this.object).loadClass("java.util.function.Consumer");
        RuntimeChecks.checkValue(consumerClass, "loader.loadClass(\"java.util.function.Consumer\")");
        return consumerClass;
    }

    /**
     * Opens a list on the stack, fills it through pushValue, then pops it and stores it into the
     * enclosing container. Example: under a pending key k in root, pushing [1,[2]] leaves root
     * {k=[1,[2]]}.
     */
    public void pushCollection(ILogger logger, Collection<?> values) {
        ArrayDeque stack = (ArrayDeque)this.object;
        stack.add(new ArrayList());
        Iterator iterator = values.iterator();

        while(iterator.hasNext()) {
            this.pushValue(logger, iterator.next());
        }

        this.putValue(stack.removeLast());
    }

    /**
     * Like writeMap, skips pairs whose key is not a String; each String key is pushed as the
     * pending key that its value then consumes.
     */
    public void pushMap(ILogger logger, Map<?, ?> values) {
        ArrayDeque stack = (ArrayDeque)this.object;
        stack.addLast(new HashMap());
        Iterator iterator = values.keySet().iterator();

        while(iterator.hasNext()) {
            Object key = iterator.next();
            if (key instanceof String) {
                stack.add(key);
                this.pushValue(logger, values.get(key));
            }
        }

        this.putValue(stack.removeLast());
    }

    /**
     * Mirrors writeValue's order of type checks, but stores into this stack instead of another
     * writer, and JsonSerializable values serialize into this adapter. An unknown type is not
     * converted: it is logged at WARNING and nothing is stored.
     */
    public void pushValue(ILogger logger, Object value) {
        if (value == null) {
            this.putValue(null);
        } else if (value instanceof Character) {
            this.putValue(((Character)value).toString());
        } else if (value instanceof String) {
            this.putValue(value);
        } else if (value instanceof Boolean) {
            this.putValue(value);
        } else if (value instanceof Number) {
            this.putValue(value);
        } else if (value instanceof Date) {
            Date date = (Date)value;

            try {
                this.putValue(DateFormats.toTimestamp(date));
            } catch (Exception e) {
                logger.log(SentryLevel.ERROR, "Error when serializing Date", e);
                this.putValue(null);
            }
        } else if (value instanceof TimeZone) {
            TimeZone zone = (TimeZone)value;

            try {
                this.putValue(zone.getID());
            } catch (Exception e) {
                logger.log(SentryLevel.ERROR, "Error when serializing TimeZone", e);
                this.putValue(null);
            }
        } else if (value instanceof JsonSerializable) {
            ((JsonSerializable)value).serialize(this, logger);
        } else if (value instanceof Collection) {
            this.pushCollection(logger, (Collection)value);
        } else if (value.getClass().isArray()) {
            this.pushCollection(logger, JsonSerializationUtils.arrayToList(value));
        } else if (value instanceof Map) {
            this.pushMap(logger, (Map)value);
        } else if (value instanceof Locale) {
            this.putValue(value.toString());
        } else if (value instanceof AtomicIntegerArray) {
            this.pushCollection(logger, JsonSerializationUtils.atomicIntegerArrayToList((AtomicIntegerArray)value));
        } else if (value instanceof AtomicBoolean) {
            this.putValue(((AtomicBoolean)value).get());
        } else if (value instanceof URI) {
            this.putValue(value.toString());
        } else if (value instanceof InetAddress) {
            this.putValue(value.toString());
        } else if (value instanceof UUID) {
            this.putValue(value.toString());
        } else if (value instanceof Currency) {
            this.putValue(value.toString());
        } else if (value instanceof Calendar) {
            this.pushMap(logger, JsonSerializationUtils.calendarToMap((Calendar)value));
        } else if (value.getClass().isEnum()) {
            this.putValue(value.toString());
        } else {
            logger.log(SentryLevel.WARNING, "Failed serializing unknown object.", value);
        }

    }

    // Adds to the open list, or stores under the pending key of the enclosing map.
    public void putValue(Object value) {
        ArrayDeque stack = (ArrayDeque)this.object;
        Object top = stack.peekLast();
        if (top instanceof List) {
            ((List)top).add(value);
        } else {
            // With neither an open list nor a pending key on top, e.g. only the root map, the
            // value has nowhere to go and this throws.
            if (!(top instanceof String)) {
                throw new IllegalStateException("Invalid stack state, expected array or string on top");
            }

            String key = (String)stack.removeLast();
            Object parent = stack.peekLast();
            // A null parent means the key was the bottom element, with no map beneath it.
            if (parent == null) {
                throw new IllegalStateException("Stack is empty.");
            }

            if (!(parent instanceof Map)) {
                throw new IllegalStateException("Stack element is not a Map.");
            }

            ((Map)parent).put(key, value);
        }

    }

    public void updateTransform(double width, double height, double[] matrix) {
        TextInputPlugin plugin = (TextInputPlugin)this.object;
        double[] bounds = new double[4];
        float density;
        double perspective;
        boolean affine;
        // Entries 3 and 7 being zero with entry 15 equal to 1 mark the transform as affine.
        if (matrix[3] == 0.0 && matrix[7] == 0.0 && matrix[15] == 1.0) {
            affine = true;
        } else {
            affine = false;
        }

        double translateX = matrix[12];
        perspective = matrix[15];
        // bounds holds minX, maxX, minY, maxY, as the Rect below reads them; all four start at the
        // transformed origin, entries 12 and 13 divided by entry 15.
        bounds[0] = bounds[1] = translateX / perspective;
        bounds[2] = bounds[3] = matrix[13] / perspective;
        // The other three corners of the width by height box go to the transformer, which shares
        // the bounds array.
        BoundsTransformer transformer = new BoundsTransformer(affine, matrix, bounds);
        transformer.addPoint(width, 0.0);
        transformer.addPoint(width, height);
        transformer.addPoint(0.0, height);
        density = plugin.view.getContext().getResources().getDisplayMetrics().density;
        double scale = (double)density;
        // Logical pixels are scaled by screen density; left and top are truncated and right and
        // bottom rounded up. Example: bounds 10.2, 50.3, 5, 20 at density 2 give Rect(20, 10, 101,
        // 40).
        plugin.lastClientRect = new Rect((int)(bounds[0] * scale), (int)(bounds[2] * scale), (int)Math.ceil(bounds[1] * scale), (int)Math.ceil(bounds[3] * scale));
    }

    // Rethrows checked reflection exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes this cast at runtime, so the original throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
