/*
 * Bundles many small, unrelated helpers into one class: each constructor sets the integer kind and
 * puts the state that helper needs into the two untyped slots primary and secondary. Each method
 * then casts those slots back to the types its constructor stored, so a method works only on a
 * holder built by the matching constructor and otherwise fails with ClassCastException. The
 * helpers include a Sentry diagnostic logger (kind 18), a thread snapshot builder (kind 21),
 * method-call handlers for keyboard state (kind 10) and toasts, a binary message dispatcher and a
 * key event responder (kind 8). The companion decodes platform JSON into orientation masks,
 * overlay lists, UI modes and chrome styles, takes a file lock shared between processes, and keeps
 * a lazily created singleton.
 */
package io.sentry

import access.Accessor
import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.IntEnums
import app.toast.R
import assembly.TaggedMaker
import builders.TaggedBuilder
import channels.BinaryHandler
import channels.CallChannel
import channels.CallHandler
import channels.IncomingCall
import channels.JsonCodec
import channels.MessageEncoder
import channels.ReplyListener
import channels.ReplySink
import channels.ResultHandler
import channels.StandardCodec
import checks.Checks
import construct.InstanceFactory
import construct.Types
import creation.CreationContext
import creation.CreationInput
import delivery.FailureDelivery
import delivery.FetchOutcome
import delivery.TaggedDelivery
import emoji.EditableFactory
import emoji.EmojiWatcher
import engine.Endpoint
import handlers.TaggedHandler
import inject.ValueProvider
import input.KeyEventCallback
import io.sentry.hints.CollectionFactory
import io.sentry.internal.debugmeta.IDebugMetaLoader
import io.sentry.internal.debugmeta.Injector
import io.sentry.protocol.SdkVersion
import io.sentry.protocol.SentryId
import io.sentry.protocol.SentryPackage
import io.sentry.protocol.SentryStackTrace
import io.sentry.protocol.SentryThread
import keyboard.EmbedderResponder
import keyboard.KeyResponder
import keyboard.SharedState
import keys.CharacterCombiner
import loader.AssetLoader
import makers.Guard
import makers.TaggedProducer
import messaging.BinaryReply
import messaging.Messenger
import parsing.Conversions
import platform.ConfigEntry
import platform.SystemChromeStyle
import platform.SystemUiOverlay
import platform.TaggedResult
import rpc.ResponseMapper
import rpc.RpcClient
import rpc.RpcExecutor
import strings.StringUtils
import support.TaggedBox
import support.TaggedCallback
import support.TaggedNode
import support.TaggedRunnable
import tasks.ResultCallback
import tasks.TaskContinuation
import tasks.TaskHandle
import tasks.TaskListener
import tasks.TaskSource
import toasts.ToastCallback
import typing.TypeKey

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.AccessibleObject
import java.lang.reflect.ParameterizedType
import java.net.URI
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.ArrayList
import java.util.Collections
import java.util.EnumSet
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Properties
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.locks.ReentrantLock

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The methods below cast primary and secondary back to the concrete or generic types their
 * constructors stored; this suppression silences the unchecked generic casts that requires.
 */
@Suppress("UNCHECKED_CAST")
class TaggedHolder : TaskContinuation, TaskListener, KeyResponder, CallHandler, BinaryHandler, ReplyListener,
    ILogger, IDebugMetaLoader, ValueProvider {
    /**
     * Fixed at construction; onMethodCall, dispatch, toString and the Int constructors branch on
     * it, while the other methods rely on the caller having used the matching constructor.
     */
    @JvmField
    val kind: Int

    /**
     * Its meaning depends on kind, e.g. SentryOptions for kind 18, Resources for kind 6, a
     * FileChannel for kind 25; onMethodCall in kind 10 replaces it with the latest keyboard-state
     * map.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Its meaning depends on kind, e.g. the wrapped ILogger for kind 18 or the FileLock for kind
     * 25; the toast handler overwrites it with the Toast it most recently built.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Stores obj in secondary and obj2 in primary, which is the reverse of the (obj, i, obj2)
     * constructor below, so callers must pass the arguments in this order.
     */
    constructor(i: Int, obj: Any?, obj2: Any?, flag: Boolean) {
        kind = i
        secondary = obj
        primary = obj2
    }

    /**
     * Generic constructor in which the caller chooses kind; addCrossProcessLock uses it with kind
     * 25 and passes (channel, lock), which is the layout release() expects.
     */
    constructor(obj: Any?, i: Int, obj2: Any?) {
        kind = i
        primary = obj
        secondary = obj2
    }

    constructor(editText: EditText) {
        kind = 7
        primary = editText
        val watcher = EmojiWatcher(editText)
        secondary = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked lazy creation of one shared EditableFactory: the inner re-check under
        // LOCK stops two threads that both saw null from each creating and publishing a factory.
        if (EditableFactory.instance == null) {
            val lock = EditableFactory.LOCK
            synchronized(lock) {
                if (EditableFactory.instance == null) {
                    val factory = EditableFactory()
                    try {
                        // Passing false loads the class without running its static initializers;
                        // any Throwable is swallowed, so the factory is still published even when
                        // the class cannot be found.
                        EditableFactory.watcherClass =
                            Class.forName(
                                "android.text.DynamicLayout\$ChangeWatcher",
                                false,
                                EditableFactory::class.java.classLoader
                            )
                    } catch (e2: Throwable) {
                    }
                    EditableFactory.instance = factory
                }
            }
        }
        // Every EditText wrapped by this constructor gets the same shared factory instance,
        // installed after the EmojiWatcher has been added as a text listener.
        editText.setEditableFactory(EditableFactory.instance)
    }

    /**
     * Kind 6: keeps the Resources together with the package name that owns the app's own app_name
     * string, so getStringResource resolves names inside that package.
     */
    constructor(context: Context) {
        kind = 6
        Guard.notNull(context)
        val resources = context.resources
        primary = resources
        secondary = resources.getResourcePackageName(R.string.app_name)
    }

    constructor(url: String?, headers: HashMap<*, *>?) {
        kind = 19
        Checks.requireNonNull(url, "url is required")
        // URI.create throws IllegalArgumentException on bad syntax by itself. Only toURL's
        // failures are wrapped here: a missing scheme (IllegalArgumentException) or an unknown
        // one (MalformedURLException).
        val uri = URI.create(url)
        try {
            primary = uri.toURL()
        } catch (e: Exception) {
            throw IllegalArgumentException("Failed to compose the Sentry's server URL.", e)
        }
        // Headers are stored as given, so they may be null; only the URL is validated.
        secondary = headers
    }

    /**
     * Kind 18: options must be non-null, but the logger may be null, in which case each log
     * overload returns without doing anything.
     */
    constructor(options: SentryOptions?, logger: ILogger?) {
        kind = 18
        Checks.requireNonNull(options, "SentryOptions is required.")
        primary = options
        secondary = logger
    }

    /**
     * Kind 16: the box's target is pointed at a TaggedHandler that refers back to this holder, so
     * the box and this holder reference each other.
     */
    constructor(endpoint: Endpoint?, box: TaggedBox) {
        kind = 16
        primary = endpoint
        secondary = box
        box.target = TaggedHandler(28, this)
    }

    /**
     * Kind 8, used by handleKeyEvent: each holder gets its own CharacterCombiner, so combining
     * state is never shared between holders; primary is the box whose target receives key
     * messages.
     */
    constructor(box: TaggedBox?) {
        kind = 8
        secondary = CharacterCombiner()
        primary = box
    }

    /**
     * Kind 10: primary starts as an empty map, which is what onMethodCall replies with while the
     * handler has no delegate.
     */
    constructor(handler: TaggedHandler?) {
        kind = 10
        secondary = handler
        primary = HashMap<Any?, Any?>()
    }

    /**
     * Kind 22: keeps the application context when there is one and falls back to the given context
     * when applicationContext is null; loadDebugMetaProperties reads its assets.
     */
    constructor(context: Context, logger: ILogger?) {
        kind = 22
        val applicationContext = context.applicationContext
        primary = applicationContext ?: context
        secondary = logger
    }

    /**
     * Kind 20: the header is checked before the items, so when both are null the header error is
     * the one reported.
     */
    constructor(header: SentryEnvelopeHeader?, items: Collection<*>?) {
        kind = 20
        Checks.requireNonNull(header, "SentryEnvelopeHeader is required.")
        primary = header
        Checks.requireNonNull(items, "SentryEnvelope items are required.")
        secondary = items
    }

    /**
     * Kind 21, used by buildThreads: only the options are required; the stack trace factory is
     * stored unchecked.
     */
    constructor(stackTraceFactory: SentryStackTraceFactory?, options: SentryOptions?) {
        kind = 21
        primary = stackTraceFactory
        Checks.requireNonNull(options, "The SentryOptions is required")
        secondary = options
    }

    /**
     * Kind 17 gets a lock and an insertion-ordered map, kind 24 leaves both slots null, and every
     * other value, including 0 used by getInstance, gets two CopyOnWriteArraySets; addPackage
     * writes to the second of these.
     */
    constructor(i: Int) {
        kind = i
        when (i) {
            17 -> {
                primary = ReentrantLock()
                secondary = LinkedHashMap<Any?, Any?>()
            }

            24 -> {
            }

            else -> {
                primary = CopyOnWriteArraySet<Any?>()
                secondary = CopyOnWriteArraySet<Any?>()
            }
        }
    }

    /**
     * Kind 20 built from a single item: the header is created from the id and SDK version with a
     * null third argument, and the list is sized for exactly that one item.
     */
    constructor(eventId: SentryId?, sdkVersion: SdkVersion?, item: SentryEnvelopeItem?) {
        kind = 20
        primary = SentryEnvelopeHeader(eventId, sdkVersion, null)
        val list = ArrayList<Any?>(1)
        list.add(item)
        secondary = list
    }

    /**
     * Kind 2: toString prints this map, and the shared Accessor is kept beside it.
     */
    constructor(map: HashMap<*, *>?) {
        kind = 2
        secondary = Accessor.INSTANCE
        primary = map
    }

    /**
     * Kind 9 with a view Animation: primary is set and secondary stays null, so which slot is
     * non-null tells the two kind 9 forms apart.
     */
    constructor(animation: Animation?) {
        kind = 9
        primary = animation
        secondary = null
    }

    /**
     * Kind 9 with an Animator: the animator is wrapped in a new AnimatorSet stored in secondary,
     * and primary stays null.
     */
    constructor(animator: Animator?) {
        kind = 9
        primary = null
        val set = AnimatorSet()
        secondary = set
        set.play(animator)
    }

    /**
     * Kind 12 opens the "flutter/platform_views" channel with the standard codec; any other kind
     * opens "flutter/platform" with the JSON codec. The handler referring to this holder is
     * registered only after primary holds the channel, and secondary stays null.
     */
    constructor(messenger: Messenger?, i: Int) {
        kind = i
        when (i) {
            12 -> {
                val handler = TaggedHandler(23, this)
                val channel = CallChannel(messenger, "flutter/platform_views", StandardCodec.INSTANCE)
                primary = channel
                channel.setHandler(handler)
            }

            else -> {
                val handler = TaggedBox(22, this)
                val channel = CallChannel(messenger, "flutter/platform", JsonCodec.INSTANCE)
                primary = channel
                channel.setHandler(handler)
            }
        }
    }

    /**
     * Kind 26: copies the colors and positions into parallel primitive arrays of colors.size.
     * positions must have at least that many entries, and each element must be an Int or a Float
     * respectively, or the loop throws.
     */
    constructor(colors: ArrayList<*>, positions: ArrayList<*>) {
        kind = 26
        val size = colors.size
        primary = IntArray(size)
        secondary = FloatArray(size)
        for (i in 0 until size) {
            (primary as IntArray)[i] = colors[i] as Int
            (secondary as FloatArray)[i] = positions[i] as Float
        }
    }

    /**
     * Two colors get stops 0 and 1, i.e. the first color at the start and the second at the end.
     */
    constructor(first: Int, second: Int) {
        kind = 26
        primary = intArrayOf(first, second)
        secondary = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Three colors get evenly spaced stops at 0, 0.5 and 1.
     */
    constructor(first: Int, second: Int, third: Int) {
        kind = 26
        primary = intArrayOf(first, second, third)
        secondary = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * Passes only when options.isDebug is set and the level is declared at or after
     * diagnosticLevel in SentryLevel; a null level is always rejected, although diagnosticLevel is
     * read first.
     */
    override fun isEnabled(level: SentryLevel?): Boolean {
        val options = (primary as SentryOptions)
        val diagnosticLevel = options.diagnosticLevel

        if (level == null) {
            return false
        }
        return options.isDebug && level.ordinal >= diagnosticLevel.ordinal
    }

    /**
     * Each log overload returns silently when no logger is wrapped, and otherwise forwards
     * unchanged only what isEnabled lets through.
     */
    override fun log(level: SentryLevel, message: String, vararg args: Any?) {
        val currentLogger: ILogger = (secondary as ILogger?) ?: return // No logger set

        if (isEnabled(level)) {
            currentLogger.log(level, message, *args)
        }
    }

    override fun log(level: SentryLevel, message: String, throwable: Throwable?) {
        val currentLogger: ILogger = (secondary as ILogger?) ?: return // No logger set

        if (isEnabled(level)) {
            currentLogger.log(level, message, throwable)
        }
    }

    override fun log(
        level: SentryLevel,
        throwable: Throwable?,
        message: String,
        vararg args: Any?
    ) {
        val currentLogger: ILogger = (secondary as ILogger?) ?: return // No logger set

        if (isEnabled(level)) {
            currentLogger.log(level, throwable, message, *args)
        }
    }

    /**
     * Returns null, not an empty list, when threadMap is empty. Otherwise it mutates the caller's
     * map by adding the calling thread if it is missing, then builds one SentryThread per entry in
     * the map's iteration order.
     */
    fun buildThreads(
        threadMap: MutableMap<Thread, Array<StackTraceElement>>,
        blackList: ArrayList<Long?>?,
        includeMainThread: Boolean
    ): ArrayList<SentryThread>? {
        val currentThread = Thread.currentThread()
        var threads: ArrayList<SentryThread>? = null
        if (!threadMap.isEmpty()) {
            threads = ArrayList()

            // This ensures the calling thread is always represented, even when the caller captured
            // the other threads' traces without it.
            if (!threadMap.containsKey(currentThread)) {
                threadMap.put(currentThread, currentThread.getStackTrace())
            }

            for (currentEntry in threadMap.entries) {
                val thread = currentEntry.key
                // Ignored threads stay in the result and are only flagged: the calling thread when
                // includeMainThread is false, and any thread whose id is in blackList.
                val ignoreThread =
                    (thread == currentThread && !includeMainThread) ||
                            (blackList != null && blackList.contains(thread.getId()))

                val stacktrace = currentEntry.value
                threads.add(
                    buildNewThread(
                        stacktrace,
                        currentEntry.key,
                        ignoreThread
                    )
                )
            }
        }
        return threads
    }

    /**
     * Copies the thread's name, priority, id, daemon flag and state name, then attaches the frames
     * only when the options allow it and the factory produced at least one frame.
     */
    private fun buildNewThread(
        stacktrace: Array<StackTraceElement>,
        currentThread: Thread,
        ignored: Boolean
    ): SentryThread {
        // Set-up the current thread.
        val newThread = SentryThread()
        newThread.name = currentThread.getName()
        newThread.priority = currentThread.getPriority()
        newThread.id = currentThread.getId()
        newThread.daemon = currentThread.isDaemon()
        newThread.state = currentThread.getState().name
        newThread.ignored = ignored

        // The frames are computed even when stack trace attachment turns out to be disabled; a
        // null or empty list leaves the thread without a stacktrace.
        val currentElements: List<*>? =
            (primary as SentryStackTraceFactory).getStackFrames(stacktrace, false)
        val options = secondary as SentryOptions
        if (options.isAttachStacktrace && currentElements != null && !currentElements.isEmpty()) {
            val stacktraceInterface = SentryStackTrace(currentElements)
            stacktraceInterface.snapshot = true
            newThread.stacktrace = stacktraceInterface
        }

        return newThread
    }

    /**
     * Assumes the holder was built by the Int constructor with a kind other than 17 or 24, so
     * secondary is a CopyOnWriteArraySet that can be added to while other threads iterate it.
     */
    fun addPackage(name: String?, version: String?) {
        val sentryPackage = SentryPackage(name, version)
        (secondary as CopyOnWriteArraySet<Any?>).add(sentryPackage)
    }

    /**
     * Picks how to instantiate a type in this order: the raw type's no-arg constructor (made
     * accessible through the Accessor if needed), then a factory matched to the collection or map
     * interface, then a TaggedNode fallback. For example, the SortedSet interface has no
     * constructor, so NoSuchMethodException leads to CollectionFactory(3).
     */
    fun constructorFor(token: TypeKey): InstanceFactory {
        val type = token.type
        val creators = primary as Map<Any?, Any?>
        Conversions.inspect(creators[type])
        val rawType = token.rawType
        Conversions.inspect(creators[rawType])
        var factory: InstanceFactory? = null
        var defaultFactory: TaggedHandler? = null
        try {
            val declaredConstructor: AccessibleObject = rawType.getDeclaredConstructor()
            if (!declaredConstructor.isAccessible) {
                (secondary as Accessor).makeAccessible(declaredConstructor)
            }
            defaultFactory = TaggedHandler(6, declaredConstructor)
        } catch (e: NoSuchMethodException) {
        }
        if (defaultFactory != null) {
            return defaultFactory
        }
        // Fall back to a factory chosen by the collection or map kind
        if (Collection::class.java.isAssignableFrom(rawType)) {
            // More specific types are tested first: SortedSet and EnumSet are both Sets, so
            // testing Set first would shadow them.
            factory = if (SortedSet::class.java.isAssignableFrom(rawType)) {
                CollectionFactory(3)
            } else if (EnumSet::class.java.isAssignableFrom(rawType)) {
                TaggedBox(4, type)
            } else if (Set::class.java.isAssignableFrom(rawType)) {
                TaggedMaker(3)
            } else if (Queue::class.java.isAssignableFrom(rawType)) {
                TaggedBuilder(4)
            } else {
                TaggedProducer(4)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap is a ConcurrentMap, so it must be tested first. For a plain
            // map, Map<String, V> or a raw non-parameterized Map gets TaggedProducer(3), while
            // Map<Int, V> gets TaggedBuilder(3).
            if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                factory = CollectionFactory(4)
            } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                factory = CollectionFactory(2)
            } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                factory = TaggedMaker(2)
            } else {
                var stringKeys = true
                if (type is ParameterizedType) {
                    val keyType = Types.canonicalize(type.actualTypeArguments[0])
                    stringKeys = String::class.java.isAssignableFrom(Types.rawTypeOf(keyType))
                }
                factory = if (stringKeys) TaggedProducer(3) else TaggedBuilder(3)
            }
        }
        if (factory != null) {
            return factory
        }
        return TaggedNode(rawType, type)
    }

    /**
     * primary is the file path and secondary the logger. Returns null when the path is not a
     * readable regular file, or logs and returns null on any IOException; use closes the stream
     * even if load throws.
     */
    fun loadPropertiesFile(): Properties? {
        val file = primary as String?

        try {
            val configFile = File(file)
            if (!configFile.isFile() || !configFile.canRead()) {
                return null
            }

            val sentryProperties = Properties()
            BufferedInputStream(FileInputStream(configFile))
                .use { propertiesStream -> sentryProperties.load(propertiesStream) }

            return sentryProperties
        } catch (e: IOException) {
            // Catch-all for all IOExceptions, including FileNotFoundException
            (secondary as ILogger).log(
                SentryLevel.ERROR,
                e,
                "Failed to load Sentry configuration from file: %s",
                file
            )

            return null
        }
    }

    /**
     * Reads the debug-meta properties bundled in the app assets of the kind 22 context and returns
     * them as a one-element list. A missing file is logged at INFO, read errors and malformed
     * content at ERROR, and every failure returns null.
     */
    override fun loadDebugMetaProperties(): List<Properties>? {
        val logger = secondary as ILogger?
        val assets = (primary as Context).getAssets()
        try {
            BufferedInputStream(assets.open("sentry-debug-meta.properties"))
                .use { fileInputStream ->
                    val properties: Properties = Properties()
                    properties.load(fileInputStream)

                    return Collections.singletonList(properties)
                }
        } catch (ignored: FileNotFoundException) {
            logger!!.log(
                SentryLevel.INFO,
                ignored,
                "%s file was not found.",
                "sentry-debug-meta.properties"
            )
        } catch (e: IOException) {
            logger!!.log(SentryLevel.ERROR, "Error getting Proguard UUIDs.", e)
        } catch (e: RuntimeException) {
            logger!!.log(
                SentryLevel.ERROR,
                e,
                "%s file is malformed.",
                "sentry-debug-meta.properties"
            )
        }

        return null
    }

    /**
     * Kind 10 answers keyboard-state queries; every other kind handles "showToast" and "cancel"
     * and replies notImplemented to any other method.
     */
    override fun onMethodCall(call: IncomingCall, result: ResultHandler) {
        when (kind) {
            10 -> {
                val aResult = secondary as TaggedHandler
                // With no delegate, the current primary map is returned for any method, which is
                // the empty map from the constructor until a query succeeds.
                if ((aResult.delegate as TaggedNode?) == null) {
                    (result as TaggedResult).success(primary as Map<*, *>?)
                    return
                }
                if (call.method != "getKeyboardState") {
                    (result as TaggedResult).notImplemented()
                    return
                }
                try {
                    // Reads the pressed keys of the first responder and caches them as an
                    // unmodifiable view in primary; on IllegalStateException an error is sent and
                    // primary keeps its previous value.
                    val responders = (aResult.delegate as TaggedNode).contents as Array<KeyResponder>
                    primary = Collections.unmodifiableMap(
                        (responders[0] as EmbedderResponder).pressedKeys as Map<Any?, Any?>
                    )
                } catch (e: IllegalStateException) {
                    (result as TaggedResult).error("error", e.message, null)
                    return
                }
                (result as TaggedResult).success(primary as Map<*, *>?)
            }

            else -> {
                if (call.method == "showToast") {
                    // A missing argument becomes the string "null" through toString, which falls
                    // through to the defaults below: bottom gravity and a short duration.
                    var msg = call.argument<Any?>("msg").toString()
                    var length = call.argument<Any?>("length").toString()
                    var gravity = call.argument<Any?>("gravity").toString()
                    var bgcolor = call.argument<Number?>("bgcolor")
                    var textcolor = call.argument<Number?>("textcolor")
                    var fontSize = call.argument<Number?>("fontSize")
                    var fontAsset = call.argument<String?>("fontAsset")

                    val gravPos =
                    when (gravity) {
                        "top" -> Gravity.TOP
                        "center" -> Gravity.CENTER
                        else -> Gravity.BOTTOM
                        }

                    val toastLength =
                    when (length) {
                        "short" -> Toast.LENGTH_SHORT
                        "long" -> Toast.LENGTH_LONG
                        else -> Toast.LENGTH_SHORT
                        }

                    val activity = primary as Context

                    // A background color selects an inflated custom layout, where size, color and
                    // font apply on every API level; otherwise the system text toast is used.
                    if (bgcolor != null) {
                        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        // custom toast layout with its text view and background drawable
                        val layout = inflater.inflate(R.layout.toast_custom, null)
                        val text = layout.findViewById<TextView>(R.id.toast_text)
                        text.text = msg
                        val drawable = activity.getDrawable(R.drawable.toast_background)
                        // SRC_IN keeps the drawable's shape and replaces its pixels with bgcolor,
                        // so the background takes that solid color.
                        drawable!!.setColorFilter(
                            bgcolor.toInt(),
                            PorterDuff.Mode.SRC_IN
                        )
                        text.background = drawable
                        if (fontSize != null)
                            text.setTextSize(fontSize.toFloat())
                        if (textcolor != null)
                            text.setTextColor(textcolor.toInt())
                      // Each call builds a new Toast and drops the reference to the previous one,
                      // so cancel can only reach the most recent toast.
                      secondary = Toast(activity)
                        (secondary as Toast?)!!.duration = toastLength
                        if (fontAsset != null) {
                            val typeface = activity.getAssets()
                            // The Flutter asset name is turned into its packaged lookup key before
                            // Typeface.createFromAsset can find it in the APK assets.
                            val assetKey = (Injector.getInstance().assetLoader as AssetLoader).getLookupKeyForAsset(fontAsset)
                            text.typeface = Typeface.createFromAsset(typeface, assetKey)
                        }
                       (secondary as Toast?)?.setView(layout)
                    }else{
                        Log.d("ToastDebug", "showToast: " + bgcolor + " " + textcolor + " " + fontSize + " " + fontAsset)
                        secondary = Toast.makeText(activity, msg, toastLength)
                        // Below API 30 the default toast view is reachable and its message
                        // TextView gets the size, color and font; on API 30 and later the plain
                        // toast shows the text unstyled.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                            val view = (secondary as Toast?)?.view
                            val toastMessage = view!!.findViewById<View>(android.R.id.message) as TextView
                            if (fontSize != null)
                                toastMessage.textSize = fontSize.toFloat()
                            if (textcolor != null)
                                toastMessage.setTextColor(textcolor.toInt())
                            if (fontAsset != null) {
                                val typeface = activity.getAssets()
                                val assetKey = (Injector.getInstance().assetLoader as AssetLoader).getLookupKeyForAsset(fontAsset)
                                toastMessage.setTypeface(Typeface.createFromAsset(typeface, assetKey))
                            }
                        }

                    }
                    try {

                        // Top and bottom placements use a y offset of 100 pixels from the edge,
                        // and center uses none; any exception from setGravity is swallowed.
                        when (gravPos) {
                            Gravity.TOP -> (secondary as Toast?)?.setGravity(gravPos, 0, 100)
                            Gravity.CENTER -> (secondary as Toast?)?.setGravity(gravPos, 0, 0)
                            else -> (secondary as Toast?)?.setGravity(gravPos, 0, 100)
                        }
                    } catch (e: Exception) {
                    }

                    // For an Activity, the toast is shown through TaggedRunnable(19, this) posted
                    // to the UI thread; any other context calls show() directly on the calling
                    // thread.
                    if (activity is Activity) {
                    activity.runOnUiThread(
                        TaggedRunnable(
                            19,
                            this
                        )
                    )} else {
                        (secondary as Toast?)?.show()
                    }

                    // On API 30 and later a ToastCallback referring to this holder is registered;
                    // success(true) is sent in all cases, without waiting for the toast to appear.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    (secondary as Toast?)?.addCallback(ToastCallback(this))
                    }

                (result as TaggedResult).success(true)
                } else if (call.method == "cancel") {
                    // Clearing secondary after cancelling means a repeated cancel just replies
                    // success without touching any Toast.
                    if ((secondary as Toast?) != null) {
                        (secondary as Toast?)!!.cancel()
                       secondary = null
                    }
                    (result as TaggedResult).success(true)
                } else {
                    (result as TaggedResult).notImplemented()
                }
            }
        }
    }

    /**
     * getIdentifier returns 0 when no string with that name exists in the stored package, which is
     * mapped to null; for example, an unknown name returns null instead of throwing.
     */
    fun getStringResource(name: String?): String? {
        val packageName = secondary as String?
        val resources = primary as Resources
        val identifier = resources.getIdentifier(name, "string", packageName)
        if (identifier == 0) {
            return null
        }
        return resources.getString(identifier)
    }

    /**
     * Only kind 2 prints its map; every other kind uses Object's default class@hash form.
     */
    override fun toString(): String {
        return when (kind) {
            2 -> (primary as Map<*, *>).toString()
            else -> super.toString()
        }
    }

    /**
     * Decodes the call with the channel's codec and passes it to the handler in primary, with a
     * TaggedResult wrapping the reply. A RuntimeException is logged and encoded as an error with
     * its stack trace, so the sender still gets a reply; IOException and InterruptedException
     * propagate.
     */
    @Throws(IOException::class, InterruptedException::class)
    override fun handleBinaryMessage(message: ByteBuffer, reply: BinaryReply) {
        val channel = secondary as CallChannel
        val methodCall: IncomingCall = channel.codec.decodeCall(message)

        try {
         (primary as CallHandler).onMethodCall(methodCall, TaggedResult(this, 1, reply))
        } catch (e: RuntimeException) {
            Log.e("MethodChannel#" + channel.name, "Failed to handle method call", e)
            val errorList = channel.codec.encodeError(e.message, Log.getStackTraceString(e))
            reply.reply(errorList)
        }
    }

    /**
     * Only a successful task whose Bundle contains "google.messenger" causes the stored request
     * bundle to be re-sent and the new task mapped through ResponseMapper; every other task,
     * failed ones included, is returned unchanged.
     */
    override fun unwrapResult(task: TaskHandle): Any? {
        val rpc = primary as RpcClient
        if (task.isSuccessful()) {
            val bundle = task.getResult() as Bundle?
            // A reply carrying a messenger is sent on through the client
            if (bundle != null && bundle.containsKey("google.messenger")) {
                return rpc.send(secondary as Bundle).chain(RpcExecutor.SHARED, ResponseMapper.SHARED)
            }
        }
        return task
    }

    /**
     * Both providers are asked on every call, context first, so each result gets freshly supplied
     * values.
     */
    override fun get(): Any {
        val context = (primary as ValueProvider).get() as Context
        val input = (secondary as ValueProvider).get()
        return CreationContext(context, input as CreationInput)
    }

    /**
     * Status 0 counts as success and delivers the value; any other status delivers a failure
     * carrying that status. Both are posted to the Handler, so the callback runs on the handler's
     * thread.
     */
    fun dispatchPost(startServiceArgs: FetchOutcome) {
        val status = startServiceArgs.status
        val handler = secondary as Handler
        val callback = primary as ResultCallback
        if (status == 0) {
            handler.post(
                TaggedDelivery(
                    callback,
                    0,
                    startServiceArgs.value
                )
            )
        } else {
            handler.post(FailureDelivery(callback, status))
        }
    }

    /**
     * Kind 13 removes its config entry from the shared queue and logs an error if entries remain.
     * Every other kind encodes the value with the codec reached through the Injector and sends the
     * bytes to the ReplySink in primary.
     */
    override fun dispatch(value: Any?) {
        when (kind) {
            13 -> {
                val owner = secondary as TaggedNode
                val queue = owner.contents as ConcurrentLinkedQueue<Any?>
                val entry = primary as ConfigEntry
                queue.remove(entry)
                if (!(owner.contents as ConcurrentLinkedQueue<Any?>).isEmpty()) {
                    Log.e(
                        "SettingsChannel",
                        "The queue becomes empty after removing config generation " + entry.generation.toString()
                    )
                }
            }

            else -> {
                val buffer = (((secondary as Injector).value as TaggedNode).codec as MessageEncoder).encode(value)
                (primary as ReplySink).send(buffer)
            }
        }
    }

    /**
     * Removes this holder's TaskSource key from the shared map in the Injector; the task argument
     * is not consulted.
     */
    override fun removeListener(task: TaskHandle) {
        ((secondary as Injector).value as MutableMap<Any?, Any?>).remove(primary as TaskSource)
    }

    /**
     * Only key down and key up are forwarded, and any other action is completed with false right
     * away. The combiner is fed on every forwarded event, up events included, so its combining
     * state advances each call.
     */
    override fun handleKeyEvent(event: KeyEvent, callback: KeyEventCallback) {
        val action: Int = event.getAction()
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            callback.complete(false)
            return
        }
        val unicodeChar: Int = event.getUnicodeChar()
        val keyLabel = (secondary as CharacterCombiner).apply(unicodeChar)
        val keyDown: Boolean = action == KeyEvent.ACTION_DOWN
        var metrics: TaggedCallback = TaggedCallback(10, callback)
        val channel = primary as TaggedBox
        val hashMap: HashMap<Any?, Any?> = HashMap<Any?, Any?>()
        hashMap.put("type", if (keyDown) "keydown" else "keyup")
        hashMap.put("keymap", "android")
        hashMap.put("flags", Integer.valueOf(event.getFlags()))
        // getUnicodeChar(0) ignores the meta state and gives the plain code point, while the next
        // entry uses the event's real meta state.
        hashMap.put("plainCodePoint", Integer.valueOf(event.getUnicodeChar(0)))
        hashMap.put("codePoint", Integer.valueOf(event.getUnicodeChar()))
        hashMap.put("keyCode", Integer.valueOf(event.getKeyCode()))
        hashMap.put("scanCode", Integer.valueOf(event.getScanCode()))
        hashMap.put("metaState", Integer.valueOf(event.getMetaState()))
        hashMap.put("character", keyLabel.toString())
        hashMap.put("source", Integer.valueOf(event.getSource()))
        hashMap.put("deviceId", Integer.valueOf(event.getDeviceId()))
        hashMap.put("repeatCount", Integer.valueOf(event.getRepeatCount()))
        // The caller's callback is wrapped twice, first with tag 10 and then with tag 11, and the
        // outer wrapper goes with the message.
        metrics = TaggedCallback(11, metrics)
        (channel.target as TaggedNode).send(hashMap, metrics)
    }

    /**
     * The lock is released before its channel is closed; an IOException from either call is logged
     * and ignored.
     */
    fun release() {
        try {
            (secondary as FileLock).release()
            (primary as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    companion object {
        /**
         * Volatile so that the double-checked read in getInstance sees a fully constructed holder.
         */
        @JvmField
        @Volatile
        var instance: TaggedHolder? = null

        @JvmField
        var sharedState: SharedState? = null

        // Combines the requested orientations into a bit mask and maps it to a screen orientation
        @JvmStatic
        fun decodeOrientations(holder: TaggedHolder, array: JSONArray): Int {
            // Each label sets one bit chosen by the entry's ordinal (0→1, 1→4, 2→2, 3→8), and
            // first keeps the bit of the first match. Example: ordinals 2 then 1 give mask 6 and
            // first 2, so the result is 0; ordinals 0 then 2 give mask 3 and first 1, so the
            // result is 1. An empty array returns -1, and an unknown label throws.
            var index = 0
            var mask = 0
            var first = 0
            outer@ while (index < array.length()) {
                val value = array.getString(index)
                for (orientation in IntEnums.values(4)) {
                    val label = when (orientation) {
                        1 -> "DeviceOrientation.portraitUp"
                        2 -> "DeviceOrientation.portraitDown"
                        3 -> "DeviceOrientation.landscapeLeft"
                        4 -> "DeviceOrientation.landscapeRight"
                        else -> throw NullPointerException()
                    }
                    if (label == value) {
                        when (IntEnums.ordinal(orientation)) {
                            // Repeated labels change nothing, because OR-ing a bit that is already
                            // set leaves the mask as it was.
                            0 -> mask = mask or 1
                            1 -> mask = mask or 4
                            2 -> mask = mask or 2
                            3 -> mask = mask or 8
                        }
                        if (first == 0) {
                            first = mask
                        }
                        index++
                        continue@outer
                    }
                }
                throw NoSuchFieldException(StringUtils.concat("No such DeviceOrientation: ", value))
            }
            if (mask == 0) {
                return -1
            }
            return when (mask) {
                2 -> 0
                // For these mixed masks the result depends only on the first requested
                // orientation, not on the whole combination.
                3, 6, 7, 9, 12, 13, 14 -> when (first) {
                    2 -> 0
                    4 -> 9
                    8 -> 8
                    else -> 1
                }
                4 -> 9
                5 -> 12
                8 -> 8
                10 -> 11
                11 -> 2
                15 -> 13
                else -> 1
            }
        }

        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun decodeSystemUiOverlays(holder: TaggedHolder, array: JSONArray): ArrayList<Any?> {
            // Only ordinals 0 and 1 add an overlay, and a matching entry with any other ordinal is
            // skipped. Duplicate names are added twice, an empty array returns an empty list, and
            // an unknown name throws.
            val list = ArrayList<Any?>()
            var index = 0
            outer@ while (index < array.length()) {
                val value = array.getString(index)
                for (overlay in SystemUiOverlay.values()) {
                    if (overlay.encodedName == value) {
                        when (overlay.ordinal) {
                            0 -> list.add(SystemUiOverlay.TOP_OVERLAYS)
                            1 -> list.add(SystemUiOverlay.BOTTOM_OVERLAYS)
                        }
                        index++
                        continue@outer
                    }
                }
                throw NoSuchFieldException(StringUtils.concat("No such SystemUiOverlay: ", value))
            }
            return list
        }

        @JvmStatic
        fun decodeSystemUiMode(holder: TaggedHolder, value: String?): Int {
            // 4 is kept for a matching entry whose ordinal is not 0 to 2; for example, an entry
            // with ordinal 1 returns 2. A null or unknown value throws NoSuchFieldException.
            var mode = 4
            for (entry in IntEnums.values(4)) {
                val label = when (entry) {
                    1 -> "SystemUiMode.leanBack"
                    2 -> "SystemUiMode.immersive"
                    3 -> "SystemUiMode.immersiveSticky"
                    4 -> "SystemUiMode.edgeToEdge"
                    else -> throw NullPointerException()
                }
                if (label == value) {
                    when (IntEnums.ordinal(entry)) {
                        0 -> mode = 1
                        1 -> mode = 2
                        2 -> mode = 3
                    }
                    return mode
                }
            }
            throw NoSuchFieldException(StringUtils.concat("No such SystemUiMode: ", value))
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun decodeSystemChromeStyle(holder: TaggedHolder, json: JSONObject): SystemChromeStyle {
            // A missing or JSON-null key gives null for colors and contrast flags and 0 for
            // brightness. The status bar color key has no "system" prefix, while its contrast key
            // does; a value of the wrong type makes the getter throw JSONException.
            val statusBarColor: Int? =
                if (!json.isNull("statusBarColor")) json.getInt("statusBarColor") else null
            val statusBarIconBrightness =
                if (!json.isNull("statusBarIconBrightness"))
                    Conversions.brightnessOf(json.getString("statusBarIconBrightness")) else 0
            val statusBarContrastEnforced: Boolean? =
                if (!json.isNull("systemStatusBarContrastEnforced"))
                    json.getBoolean("systemStatusBarContrastEnforced") else null
            val navigationBarColor: Int? =
                if (!json.isNull("systemNavigationBarColor")) json.getInt("systemNavigationBarColor") else null
            val navigationBarIconBrightness =
                if (!json.isNull("systemNavigationBarIconBrightness"))
                    Conversions.brightnessOf(json.getString("systemNavigationBarIconBrightness")) else 0
            val navigationBarDividerColor: Int? =
                if (!json.isNull("systemNavigationBarDividerColor"))
                    json.getInt("systemNavigationBarDividerColor") else null
            val navigationBarContrastEnforced: Boolean? =
                if (!json.isNull("systemNavigationBarContrastEnforced"))
                    json.getBoolean("systemNavigationBarContrastEnforced") else null
            return SystemChromeStyle(
                statusBarColor,
                statusBarIconBrightness,
                statusBarContrastEnforced,
                navigationBarColor,
                navigationBarIconBrightness,
                navigationBarDividerColor,
                navigationBarContrastEnforced
            )
        }

        // Locks a file shared between processes; returns null when the lock can't be taken
        @JvmStatic
        fun addCrossProcessLock(context: Context): TaggedHolder? {
            // channel.lock() blocks until no other process holds the file. IOException, any Error
            // and OverlappingFileLockException, thrown when this JVM already holds the lock, are
            // logged and cleaned up and return null; every other throwable is rethrown.
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try {
                val file = File(context.getFilesDir(), "generatefid.lock")
                channel = RandomAccessFile(file, "rw").getChannel()
                lock = channel.lock()
                // Built as (channel, 25, lock) so that release() finds the channel in primary and
                // the lock in secondary.
                return TaggedHolder(channel, 25, lock)
            } catch (ex: Throwable) {
                if (ex !is IOException && ex !is Error && ex !is OverlappingFileLockException) {
                    throw ex
                }
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", ex)
                // Partial state is undone in reverse order of acquisition, and errors while
                // undoing are ignored so the null return still happens.
                if (lock != null) {
                    try {
                        lock.release()
                    } catch (unused: IOException) {
                    }
                }
                if (channel != null) {
                    try {
                        channel.close()
                    } catch (unused2: IOException) {
                    }
                }
                return null
            }
        }

        /**
         * Double-checked creation on the class monitor, so only one kind 0 holder, with its two
         * CopyOnWriteArraySets, is ever published.
         */
        @JvmStatic
        fun getInstance(): TaggedHolder {
            if (instance == null) {
                synchronized(TaggedHolder::class.java) {
                    if (instance == null) {
                        instance = TaggedHolder(0)
                    }
                }
            }
            return instance!!
        }
    }
}
