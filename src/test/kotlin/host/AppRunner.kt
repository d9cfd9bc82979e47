package host

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import standin.backend.BackendStandIn
import java.io.File
import java.lang.reflect.Method

/** The answers folder (under src/test/answers) that the back-end stand-in answers a test class or method from. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class Answers(val value: String)

/**
 * The test class's app starts in a process of its own (a sandbox of its own, its classes loaded afresh), as on a
 * device, instead of in the one that the earlier tests' apps ran in. There the app's singletons keep what those apps
 * left, among it what Robolectric's call of Application.onTerminate after each test (a device never makes it)
 * disposed: HomeDataCache's presenters. Costs a sandbox.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class FreshProcess

/**
 * Robolectric, the app's host here, with the back-end stand-in started once for the JVM and the app pointed at it
 * (the setting "valvolin.backend") before the Application is created. The stand-in's class is shared by every
 * sandbox, so a test reaches it through BackendStandIn.get(). -Dhost.answers=<folder> overrides the folder.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        EglInSandbox(InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .addInstrumentedPackage("com.google.android.gles_jni")
            // The quotes' trading-hours check reads the emulated clock (08:00 in Beijing at each test's start), not the real hour
            .addInstrumentedClass("com.valvolin.common.utils.QuotePeriodUtil")
            .doNotAcquirePackage("standin.backend")
            // Sandboxes are shared by configurations that name the same classes (packages aren't compared), so
            // this keeps a plain Robolectric test's sandbox, with a copy of the stand-in of its own, from serving this one.
            .doNotAcquireClass("standin.backend.BackendStandIn")
            // A name no class has, for a sandbox of the class's own.
            .apply { if (method.declaringClass.isAnnotationPresent(FreshProcess::class.java)) doNotAcquireClass("host.FreshProcess." + method.declaringClass.name) }
            .build())

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val name = method.getAnnotation(Answers::class.java)?.value
            ?: method.declaringClass.getAnnotation(Answers::class.java)?.value ?: "start"
        val folder = System.getProperty("host.answers")?.let(::File) ?: File("src/test/answers", name)
        System.setProperty("valvolin.backend", BackendStandIn.start(folder).baseUrl())
        // The manifest's content providers are created before the Application, as on a device (Robolectric leaves
        // them out unless told): utilcodex's hands Utils the Application on the main thread. Without it the first
        // thread to ask Utils for it loads UtilsActivityLifecycleImpl, whose static Activity fails on a thread
        // without a Looper (an Rx thread), and the class stays unusable for the sandbox.
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/**
 * The device's EGL, which the app asks through javax.microedition.khronos.egl.EGLContext.getEGL() (for the largest
 * texture, BitmapUtils): Robolectric leaves javax.* to the JVM's class path, where its binding (com.google.android.gles_jni)
 * is native and has no library. These classes load in the sandbox too, the binding instrumented (above): its natives
 * answer nothing (no display, no config, 0), as a device's EGL without a display, and the caller's query falls back.
 */
private class EglInSandbox(c: InstrumentationConfiguration) : InstrumentationConfiguration(
    c.field("classNameTranslations"), c.field("interceptedMethods"), c.field("instrumentedPackages"), c.field("instrumentedClasses"),
    c.field("classesToNotAcquire"), c.field("packagesToNotAcquire"), c.field("classesToNotInstrument"),
    c.field("packagesToNotInstrument"), c.field("classesToNotInstrumentRegex"),
) {
    override fun shouldAcquire(name: String): Boolean = name.startsWith("javax.microedition.khronos.egl.") || super.shouldAcquire(name)
}

@Suppress("UNCHECKED_CAST")
private fun <T> InstrumentationConfiguration.field(name: String): T =
    InstrumentationConfiguration::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
