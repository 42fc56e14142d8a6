/*
 * Renders camera preview frames to an Android Surface with OpenGL ES 2.0, using an EGL display,
 * context and window surface that are created lazily. draw binds the context to the given surface.
 * drawCurrentFrame then uploads the source and optional overlay bitmaps as textures, picks a
 * monitor LUT and sets the uniforms of one fragment shader, which applies LUT, false color,
 * overlay and focus peaking in that order. It then swaps buffers, and draw unbinds the context.
 * Parsed LUT data and per-LUT textures are cached by option id across frames, and close tears
 * everything down so the next draw rebuilds it.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.opengl.GLUtils
import android.view.Surface
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Holds GL object names and the sizes last uploaded to them; every GL call here needs this
 * renderer's context current on the calling thread, which draw and close arrange before touching
 * GL.
 */
class LiveViewRenderer(context: Context) {
    /**
     * CPU-side form of a parsed cube LUT; atlas holds size³ RGBA8888 texels laid out as size·size
     * columns by size rows, so size 33 gives 1089×33 texels and 143748 bytes. The domain arrays
     * are copies, so later changes to the parsed object do not reach them.
     */
    data class LutData(
        val size: Int,
        val domainMinimum: FloatArray,
        val domainMaximum: FloatArray,
        val atlas: ByteBuffer,
    )

    private val applicationContext = context.applicationContext
    /**
     * Parsed LUTs keyed by option id, filled by dataFor and never cleared, not even by close,
     * since they hold no GL objects.
     */
    private val lutData = mutableMapOf<String, LutData>()

    /**
     * EGL handles start at the no-object sentinels, and ensureDisplay and ensureCurrent compare
     * against those sentinels to decide what to create.
     */
    private var display: EGLDisplay = EGL14.EGL_NO_DISPLAY
    private var eglContext: EGLContext = EGL14.EGL_NO_CONTEXT
    private var config: EGLConfig? = null
    private var windowSurface: EGLSurface = EGL14.EGL_NO_SURFACE
    /**
     * The Surface that windowSurface was created for, compared by identity, so a different Surface
     * object forces a new EGL surface.
     */
    private var nativeSurface: Surface? = null

    /**
     * GL object names where 0 means not created; ensureProgram uses program == 0 as its only
     * trigger to build the program and the shared textures.
     */
    private var program = 0
    private var sourceTexture = 0
    private var overlayTexture = 0
    private var emptyLutTexture = 0
    /**
     * Size of the image last uploaded to each texture, which lets uploadBoundBitmap choose between
     * reallocating and updating in place; starting at 0 makes the first upload always allocate.
     */
    private var sourceWidth = 0
    private var sourceHeight = 0
    private var overlayWidth = 0
    private var overlayHeight = 0
    /**
     * Last LUT handed out by textureFor, a shortcut that skips the map lookup while the same LUT
     * is drawn frame after frame.
     */
    private var activeLutId: String? = null
    private var activeLutTexture = 0
    /**
     * Set once warmupLut has built textures for every catalog LUT; close resets it because those
     * textures belong to the destroyed context.
     */
    private var allLutTexturesWarmed = false
    /**
     * GL texture name per LUT option id, valid only in the current EGL context.
     */
    private val lutTextures = mutableMapOf<String, Int>()

    /**
     * Parses every catalog LUT into the lutData cache on the calling thread without touching GL,
     * so frames and the warm-up later pay only for texture upload; read or parse failures
     * propagate to the caller.
     */
    fun preloadLuts() {
        LutCatalog.lutOptions.forEach { option -> dataFor(option) }
    }

    /**
     * Renders one frame into surface. The LUT is chosen from recipe and gamma, and
     * monitorLutEnabled, true by default unless gamma is LogCurve.None, also decides whether
     * imported LUTs are offered. An invalid surface is logged and skipped before any EGL state is
     * created.
     */
    fun draw(
        surface: Surface,
        source: Bitmap,
        overlay: Bitmap?,
        gamma: LogCurve,
        recipe: String,
        toneTarget: LogCurve,
        falseColor: Boolean = false,
        scope: ScopeSettings = ScopeSettings(),
        monitorLutEnabled: Boolean = gamma != LogCurve.None,
    ) {
        if (!surface.isValid) {
            Logger2.n("Live View output surface is invalid")
            return
        }
        // ensureCurrent reports failures only through the log and does not stop this call.
        ensureCurrent(surface)
        try {
            drawCurrentFrame(source, overlay, gamma, recipe, toneTarget, falseColor, scope, monitorLutEnabled)
        } finally {
            // Releases the context from this thread after every frame, even when drawing throws,
            // so a later draw or close can bind it again, on this or another thread.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        }
    }

    /**
     * Frees GL objects and EGL state and returns every field to its starting value, so a later
     * draw starts from scratch. GL deletes need the context current, so they run only when a
     * window surface exists to bind it with.
     */
    fun close() {
        if (display == EGL14.EGL_NO_DISPLAY) return
        if (windowSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglMakeCurrent(display, windowSurface, windowSurface, eglContext)
            lutTextures.values.forEach(::deleteTexture)
            deleteTexture(sourceTexture)
            deleteTexture(overlayTexture)
            deleteTexture(emptyLutTexture)
            if (program != 0) GLES20.glDeleteProgram(program)
        }
        // The window surface goes before the context, and eglReleaseThread drops this thread's
        // binding before the display is terminated.
        destroyWindowSurface()
        EGL14.eglDestroyContext(display, eglContext)
        EGL14.eglReleaseThread()
        EGL14.eglTerminate(display)
        display = EGL14.EGL_NO_DISPLAY
        eglContext = EGL14.EGL_NO_CONTEXT
        config = null
        program = 0
        sourceTexture = 0
        overlayTexture = 0
        emptyLutTexture = 0
        sourceWidth = 0
        sourceHeight = 0
        overlayWidth = 0
        overlayHeight = 0
        lutTextures.clear()
        activeLutId = null
        activeLutTexture = 0
        allLutTexturesWarmed = false
    }

    /**
     * Creates an EGL window surface when the surface changed or none exists, then binds it with
     * the context. If config is missing or creation fails, it returns with windowSurface at
     * EGL_NO_SURFACE and nativeSurface null, so the next call retries creation.
     */
    private fun ensureCurrent(nativeSurface: Surface) {
        ensureDisplay()
        if (this.nativeSurface !== nativeSurface || windowSurface == EGL14.EGL_NO_SURFACE) {
            // The old EGL surface is unbound and destroyed first, since a native window can back
            // only one EGL window surface at a time.
            destroyWindowSurface()
            windowSurface = EGL14.eglCreateWindowSurface(
                display,
                config ?: return Logger2.n("Required value was null."),
                nativeSurface,
                intArrayOf(EGL14.EGL_NONE),
                0,
            )
            if (windowSurface == EGL14.EGL_NO_SURFACE) {
                Logger2.d("Unable to create Live View EGL surface (0x${EGL14.eglGetError().toString(16)})")
                return
            }
            // Recorded only after success, so a failed attempt never looks like a cached surface.
            this.nativeSurface = nativeSurface
        }
        if (!EGL14.eglMakeCurrent(display, windowSurface, windowSurface, eglContext)) {
            Logger2.d("Unable to bind Live View EGL surface (0x${EGL14.eglGetError().toString(16)})")
        }
    }

    /**
     * Does its setup only while display is EGL_NO_DISPLAY: it obtains and initializes the default
     * display, picks one config and creates a GLES 2 context. Failures are logged and leave config
     * or eglContext unset.
     */
    private fun ensureDisplay() {
        if (display != EGL14.EGL_NO_DISPLAY) return
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (display == EGL14.EGL_NO_DISPLAY) return Logger2.r("Unable to obtain EGL display")
        // The major and minor version outputs go to scratch arrays that are never read.
        if (!EGL14.eglInitialize(display, IntArray(2), 0, IntArray(2), 1)) {
            return Logger2.r("Unable to initialize EGL")
        }
        val configs = arrayOfNulls<EGLConfig>(1)
        val configCount = IntArray(1)
        // Asks for at most one config that is RGBA8888, ES 2 capable and marked recordable; the
        // attribute list is key/value pairs ended by EGL_NONE.
        if (!EGL14.eglChooseConfig(
                display,
                intArrayOf(
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE,
                ),
                0,
                configs,
                0,
                configs.size,
                configCount,
                0,
            )
        ) {
            return Logger2.r("Unable to choose EGL configuration")
        }
        // eglChooseConfig can succeed with zero matches, leaving the slot null, and that case is
        // caught here.
        config = configs[0] ?: return Logger2.r("No recordable EGL configuration")
        // Passing EGL_NO_CONTEXT as share context means no objects are shared, so every texture
        // and the program belong to this context alone.
        eglContext = EGL14.eglCreateContext(
            display,
            config,
            EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE),
            0,
        )
        if (eglContext == EGL14.EGL_NO_CONTEXT) Logger2.r("Unable to create GLES context")
    }

    /**
     * Assumes the context is current. Texture units are fixed: 0 holds the source, 1 the LUT atlas
     * and 2 the overlay, and each sampler uniform is set to its unit. Buffers are swapped before
     * the LUT warm-up, so the first frame appears before that cost is paid.
     */
    private fun drawCurrentFrame(
        source: Bitmap,
        overlay: Bitmap?,
        gamma: LogCurve,
        recipe: String,
        toneTarget: LogCurve,
        falseColor: Boolean = false,
        scope: ScopeSettings,
        monitorLutEnabled: Boolean,
    ) {
        ensureProgram()
        // The viewport follows the source bitmap size, so the quad fills the surface only when the
        // surface has that same size.
        GLES20.glViewport(0, 0, source.width, source.height)
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)

        // Passes the previous size before recording the new one: a 1920×1080 frame after a
        // 1920×1080 frame updates in place, while a first frame or a resize reallocates.
        uploadBitmapTexture(sourceTexture, GLES20.GL_TEXTURE0, source, sourceWidth, sourceHeight)
        sourceWidth = source.width
        sourceHeight = source.height
        GLES20.glUniform1i(uniform("source"), 0)
        GLES20.glUniform1f(uniform("useFalseColor"), if (falseColor) 1f else 0f)
        GLES20.glUniform1f(uniform("usePeaking"), if (scope.focusPeakingEnabled) 1f else 0f)
        // Threshold, sensitivity and mode go in as floats. The shader compares peakingMode with
        // 0.5 and 1.5, so ordinal 1 grays the image under the tint and ordinals from 2 up switch
        // to a hard-edged mask.
        GLES20.glUniform1f(uniform("peakingThreshold"), scope.focusPeakingThreshold.toFloat())
        GLES20.glUniform1f(uniform("peakingSensitivity"), scope.focusPeakingSensitivity.toFloat())
        GLES20.glUniform1f(uniform("peakingMode"), scope.focusPeakingMode.ordinal.toFloat())
        GLES20.glUniform1f(uniform("peakingBlur"), if (scope.focusPeakingGaussianBlur) 1f else 0f)
        // One texel step in texture coordinates for the shader's neighbor lookups; a
        // 1920-pixel-wide source gives about 0.00052.
        GLES20.glUniform2f(uniform("peakingTexel"), 1f / source.width, 1f / source.height)
        val peakingColor = when (scope.focusPeakingColor) {
            PrimaryColor.Red -> floatArrayOf(1f, 0f, 0f)
            PrimaryColor.Green -> floatArrayOf(0f, 1f, 0.2f)
            PrimaryColor.Blue -> floatArrayOf(0.10f, 0.45f, 1f)
            PrimaryColor.Yellow -> floatArrayOf(1f, 0.85f, 0f)
        }
        GLES20.glUniform3fv(uniform("peakingColor"), 1, peakingColor, 0)
        // Imported LUTs are loaded only when the monitor LUT is enabled; a null result means no
        // LUT, and the shader then bypasses the lookup.
        val selectedLut = LutCatalog.monitorLut(
            id = recipe,
            profile = gamma,
            followDefaults = monitorLutEnabled,
            importedLuts = if (monitorLutEnabled) LutRepository.options(applicationContext) else emptyList(),
        )
        val useLut = selectedLut != null
        val selectedLutData = selectedLut?.let(::dataFor)
        // selectedLut is non-null whenever data exists, so the inner fallback is not reached;
        // without data, the 1×1 empty texture keeps unit 1 bound to a complete texture.
        val lutTexture = selectedLutData?.let { data ->
            textureFor(selectedLut ?: return Logger2.r("Required value was null."), data)
        } ?: emptyLutTexture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture)
        GLES20.glUniform1i(uniform("lutAtlas"), 1)
        GLES20.glUniform1f(uniform("useLut"), if (useLut) 1f else 0f)
        // Neutral defaults keep the uniforms defined when no LUT is used; the shader skips its LUT
        // branch then, so these values do not reach the output.
        GLES20.glUniform1f(uniform("lutSize"), selectedLutData?.size?.toFloat() ?: 1f)
        GLES20.glUniform3fv(uniform("domainMinimum"), 1, selectedLutData?.domainMinimum ?: ZERO_DOMAIN, 0)
        GLES20.glUniform3fv(uniform("domainMaximum"), 1, selectedLutData?.domainMaximum ?: UNIT_DOMAIN, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture)
        // A missing overlay is replaced by one transparent pixel, uploaded only when the texture
        // is not already 1×1, so steady frames without an overlay do no upload.
        if (overlay == null) {
            if (overlayWidth != 1 || overlayHeight != 1) {
                GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_RGBA,
                    1,
                    1,
                    0,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE,
                    TRANSPARENT_PIXEL.duplicate(),
                )
                overlayWidth = 1
                overlayHeight = 1
            }
        } else {
            // overlayTexture is still bound on unit 2 from the lines above, and uploadBoundBitmap
            // writes to whatever is bound there.
            uploadBoundBitmap(overlay, overlayWidth, overlayHeight)
            overlayWidth = overlay.width
            overlayHeight = overlay.height
        }
        GLES20.glUniform1i(uniform("overlay"), 2)
        GLES20.glUniform1f(uniform("hasOverlay"), if (overlay != null) 1f else 0f)

        val positionAttribute = attribute("position")
        val textureAttribute = attribute("textureCoordinate")
        // glVertexAttribPointer reads from the buffer's current position, so both shared buffers
        // are rewound first.
        VERTICES.position(0)
        TEXTURE_COORDINATES.position(0)
        GLES20.glEnableVertexAttribArray(positionAttribute)
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, VERTICES)
        GLES20.glEnableVertexAttribArray(textureAttribute)
        GLES20.glVertexAttribPointer(textureAttribute, 2, GLES20.GL_FLOAT, false, 0, TEXTURE_COORDINATES)
        // Four vertices drawn as a triangle strip make two triangles that cover all of clip space.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionAttribute)
        GLES20.glDisableVertexAttribArray(textureAttribute)
        // glGetError returns one pending error per call, so at most one error is logged here.
        checkGl("draw Live View frame")

        // A failed swap returns before the warm-up, so the warm-up waits for a frame that was
        // actually posted.
        if (!EGL14.eglSwapBuffers(display, windowSurface)) {
            Logger2.d("Unable to post GLES Live View frame (EGL 0x${EGL14.eglGetError().toString(16)})")
            return
        }
        warmupLut(toneTarget, recipe)
    }

    /**
     * Builds the shader program and the source, overlay and empty LUT textures once per context,
     * logging compile and link failures instead of throwing. The shaders are deleted right after
     * linking, which only marks them for deletion while the program still holds them.
     */
    private fun ensureProgram() {
        if (program != 0) return
        val vertex = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER)
        val fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER)
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertex)
        GLES20.glAttachShader(program, fragment)
        GLES20.glLinkProgram(program)
        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        val infoLog = GLES20.glGetProgramInfoLog(program)
        GLES20.glDeleteShader(vertex)
        GLES20.glDeleteShader(fragment)
        if (linkStatus[0] != GLES20.GL_TRUE) return Logger2.d("Unable to link monitor shader: $infoLog")

        // Source and overlay sample with linear filtering; the empty LUT uses nearest because the
        // shader blends LUT cells itself.
        sourceTexture = createTexture(linear = true)
        overlayTexture = createTexture(linear = true)
        emptyLutTexture = createTexture(linear = false)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, emptyLutTexture)
        // Fills the fallback LUT texture with one zero pixel so that unit 1 never samples an
        // incomplete texture.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            1,
            1,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            TRANSPARENT_PIXEL.duplicate(),
        )
    }

    /**
     * Returns the shader name, or logs the info log and returns 0 when compilation fails.
     */
    private fun compileShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val compileStatus = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0)
        val infoLog = GLES20.glGetShaderInfoLog(shader)
        if (compileStatus[0] == GLES20.GL_TRUE) {
            return shader
        }
        Logger2.d("Unable to compile monitor shader: $infoLog")
        return 0
    }

    /**
     * Generates and configures one 2D texture, leaving it bound on whichever unit is active. ES 2
     * requires CLAMP_TO_EDGE and no mipmaps for textures whose sides are not powers of two, such
     * as a 1089×33 LUT atlas or a camera frame.
     */
    private fun createTexture(linear: Boolean): Int {
        val texture = IntArray(1)
        GLES20.glGenTextures(1, texture, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0])
        val filter = if (linear) GLES20.GL_LINEAR else GLES20.GL_NEAREST
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        return texture[0]
    }

    private fun uploadBitmapTexture(texture: Int, unit: Int, bitmap: Bitmap, width: Int, height: Int) {
        GLES20.glActiveTexture(unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        uploadBoundBitmap(bitmap, width, height)
    }

    /**
     * Writes to the texture bound on the active unit. texSubImage2D can only update storage that
     * already has this size, so any size change, including the first upload from 0×0, goes through
     * texImage2D, which reallocates.
     */
    private fun uploadBoundBitmap(bitmap: Bitmap, currentWidth: Int, currentHeight: Int) {
        if (bitmap.width == currentWidth && bitmap.height == currentHeight) {
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap)
        } else {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        }
    }

    /**
     * Returns the cached LutData for option.id or parses it: bundled LUTs are read from assets by
     * assetPath, imported ones from the repository's cube file as UTF-8. The atlas is copied into
     * a direct native-order buffer of size³·4 bytes, which is 143748 bytes for size 33, and
     * rewound so uploads start at its first byte.
     */
    private fun dataFor(option: LutCatalog.LutOption): LutData {
        lutData[option.id]?.let { return it }
        val text = if (option.importedFileName == null) {
            applicationContext.assets.open(option.assetPath).bufferedReader().use { it.readText() }
        } else {
            FileInputStream(LutRepository.cubeFile(applicationContext, option)).bufferedReader(Charsets.UTF_8).use { it.readText() }
        }
        val decoded = ColorLut.Companion.parse(text)
        return LutData(
            size = decoded.size,
            domainMinimum = decoded.domainMinimum.copyOf(),
            domainMaximum = decoded.domainMaximum.copyOf(),
            atlas = ByteBuffer
                .allocateDirect(decoded.size * decoded.size * decoded.size * 4)
                .order(ByteOrder.nativeOrder())
                .put(decoded.rgba8888Atlas())
                .also { it.position(0) },
        ).also { lutData[option.id] = it }
    }

    /**
     * Returns the GL texture for option, creating it on unit 1 on first use and caching it by id;
     * the context must be current. The atlas is uploaded as size·size by size texels, matching
     * sampleLut, which finds cell (r, g, b) at column b·size + r and row g; for size 33, cell (2,
     * 5, 3) sits at column 101, row 5.
     */
    private fun textureFor(option: LutCatalog.LutOption, lut: LutData): Int {
        if (activeLutId == option.id && activeLutTexture != 0) return activeLutTexture
        val texture = lutTextures.getOrPut(option.id) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            createTexture(linear = false).also { created ->
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, created)
                GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_RGBA,
                    lut.size * lut.size,
                    lut.size,
                    0,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE,
                    lut.atlas.duplicate().also { it.position(0) },
                )
            }
        }
        // Records the last texture handed out; the warm-up also goes through here and leaves the
        // last catalog LUT as active.
        activeLutId = option.id
        activeLutTexture = texture
        return texture
    }

    // Creates textures for every catalog LUT once, after the first frame has been posted.
    private fun warmupLut(toneTarget: LogCurve, recipe: String) {
        if (allLutTexturesWarmed) return
        // Parses any LUT not yet cached and creates any missing texture; LUTs already present are
        // found in the maps at no further cost.
        LutCatalog.lutOptions.forEach { option ->
            textureFor(option, dataFor(option))
        }
        allLutTexturesWarmed = true
    }

    private fun attribute(name: String): Int = GLES20.glGetAttribLocation(program, name)

    /**
     * Locations are looked up by name on every call; a name the program lacks yields -1, and GL
     * ignores uniform writes to -1.
     */
    private fun uniform(name: String): Int = GLES20.glGetUniformLocation(program, name)

    /**
     * Skips 0, the value that marks a texture never created.
     */
    private fun deleteTexture(texture: Int) {
        if (texture != 0) GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
    }

    /**
     * Unbinds before destroying, so the surface is not current when freed, and always clears both
     * fields even when there was nothing to destroy.
     */
    private fun destroyWindowSurface() {
        if (display != EGL14.EGL_NO_DISPLAY && windowSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(display, windowSurface)
        }
        windowSurface = EGL14.EGL_NO_SURFACE
        nativeSurface = null
    }

    private fun checkGl(operation: String) {
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) Logger2.d("GLES error 0x${error.toString(16)} while $operation")
    }

    private companion object {
        /**
         * EGL attribute key for the recordable flag, declared here because EGL14 has no constant
         * for it; ensureDisplay requires it set to 1.
         */
        const val EGL_RECORDABLE_ANDROID = 0x3142

        /**
         * Passes clip-space positions through unchanged and hands texture coordinates to the
         * fragment stage.
         */
        const val VERTEX_SHADER = """
            attribute vec2 position;
            attribute vec2 textureCoordinate;
            varying vec2 coordinate;
            void main() {
                gl_Position = vec4(position, 0.0, 1.0);
                coordinate = textureCoordinate;
            }
        """

        /**
         * Applies, in order, the LUT, false color, overlay and focus peaking, each mixed over the
         * previous result; false color and peaking read the unmodified source, and the output
         * keeps source alpha. The LUT path scales inputs into the domain times size-1 and blends
         * eight cells by hand, so size 33 and input 0.5 give cell 16 with fraction 0. False color
         * rounds Rec. 709 luma to 8 bits and maps it to 0–100, so gray 0.5 becomes code 128, about
         * 50.2, the gray band. Peaking takes 11 luma taps per pixel, 99 texture reads with blur
         * on.
         */
        const val FRAGMENT_SHADER = """
            precision highp float;
            uniform sampler2D source;
            uniform sampler2D lutAtlas;
            uniform sampler2D overlay;
            uniform float useLut;
            uniform float useFalseColor;
            uniform float usePeaking;
            uniform float peakingThreshold;
            uniform float peakingSensitivity;
            uniform float peakingMode;
            uniform float peakingBlur;
            uniform vec2 peakingTexel;
            uniform vec3 peakingColor;
            uniform float hasOverlay;
            uniform float lutSize;
            uniform vec3 domainMinimum;
            uniform vec3 domainMaximum;
            varying vec2 coordinate;

            vec3 sampleLut(vec3 cell) {
                vec2 atlasCoordinate = vec2(
                    (cell.b * lutSize + cell.r + 0.5) / (lutSize * lutSize),
                    (cell.g + 0.5) / lutSize
                );
                return texture2D(lutAtlas, atlasCoordinate).rgb;
            }

            // Classify the original source signal before LUT, at source resolution.
            vec4 falseColorFor(float ire) {
                if (ire < 3.0) return vec4(8.0, 8.0, 16.0, 172.0) / 255.0;
                if (ire < 10.0) return vec4(8.0, 20.0, 140.0, 158.0) / 255.0;
                if (ire < 20.0) return vec4(6.0, 86.0, 242.0, 148.0) / 255.0;
                if (ire < 30.0) return vec4(0.0, 199.0, 242.0, 138.0) / 255.0;
                if (ire < 38.0) return vec4(0.0, 184.0, 122.0, 136.0) / 255.0;
                if (ire < 45.0) return vec4(43.0, 235.0, 56.0, 154.0) / 255.0;
                if (ire < 55.0) return vec4(148.0, 148.0, 148.0, 96.0) / 255.0;
                if (ire < 65.0) return vec4(255.0, 97.0, 173.0, 152.0) / 255.0;
                if (ire < 75.0) return vec4(255.0, 224.0, 26.0, 148.0) / 255.0;
                if (ire < 90.0) return vec4(255.0, 115.0, 0.0, 158.0) / 255.0;
                if (ire < 97.0) return vec4(255.0, 20.0, 20.0, 174.0) / 255.0;
                return vec4(255.0, 0.0, 235.0, 190.0) / 255.0;
            }

            float peakingLuma(vec2 uv) {
                if (peakingBlur < 0.5) {
                    return dot(texture2D(source, uv).rgb, vec3(0.299, 0.587, 0.114));
                }
                // A compact separable Gaussian footprint keeps blur optional
                // without downsampling the displayed focus contour.
                float sum = 0.0;
                for (int y = -1; y <= 1; ++y) {
                    for (int x = -1; x <= 1; ++x) {
                        float weight = (x == 0 ? 2.0 : 1.0) * (y == 0 ? 2.0 : 1.0);
                        sum += dot(texture2D(source, uv + vec2(float(x), float(y)) * peakingTexel).rgb,
                            vec3(0.299, 0.587, 0.114)) * weight;
                    }
                }
                return sum / 16.0;
            }

            float peakingMask(vec2 uv) {
                vec2 t = peakingTexel;
                float l00 = peakingLuma(uv + t * vec2(-1.0, -1.0));
                float l10 = peakingLuma(uv + t * vec2( 0.0, -1.0));
                float l20 = peakingLuma(uv + t * vec2( 1.0, -1.0));
                float l01 = peakingLuma(uv + t * vec2(-1.0,  0.0));
                float l11 = peakingLuma(uv);
                float l21 = peakingLuma(uv + t * vec2( 1.0,  0.0));
                float l02 = peakingLuma(uv + t * vec2(-1.0,  1.0));
                float l12 = peakingLuma(uv + t * vec2( 0.0,  1.0));
                float l22 = peakingLuma(uv + t * vec2( 1.0,  1.0));

                float gx = -l00 + l20 - 2.0 * l01 + 2.0 * l21 - l02 + l22;
                float gy = -l00 - 2.0 * l10 - l20 + l02 + 2.0 * l12 + l22;
                float gradient = length(vec2(gx, gy));
                float laplacian = abs(8.0 * l11 - l00 - l10 - l20 - l01 - l21 - l02 - l12 - l22);
                float mean = (l00 + l10 + l20 + l01 + l11 + l21 + l02 + l12 + l22) / 9.0;
                float variance = (
                    pow(l00 - mean, 2.0) + pow(l10 - mean, 2.0) + pow(l20 - mean, 2.0) +
                    pow(l01 - mean, 2.0) + pow(l11 - mean, 2.0) + pow(l21 - mean, 2.0) +
                    pow(l02 - mean, 2.0) + pow(l12 - mean, 2.0) + pow(l22 - mean, 2.0)
                ) / 9.0;
                float contrast = sqrt(max(variance, 0.000001));
                float detail = laplacian / (contrast + 0.095);
                float gate = smoothstep(0.045, 0.165, gradient);
                float raw = (detail * 0.38 + gradient * 0.30) * gate * max(peakingSensitivity, 0.01);
                float response = pow(clamp(raw, 0.0, 4.0), 1.55);

                vec2 direction = normalize(vec2(gx, gy) + vec2(0.00001));
                float forward = peakingLuma(uv + direction * t);
                float backward = peakingLuma(uv - direction * t);
                float forwardDetail = abs(2.0 * l11 - forward - l10) / (contrast + 0.085);
                float backwardDetail = abs(2.0 * l11 - backward - l12) / (contrast + 0.085);
                float thinness = step(forwardDetail * 1.22, detail) *
                    step(backwardDetail * 1.22, detail);
                float selectivity = smoothstep(0.055, 0.205,
                    detail - max(forwardDetail, backwardDetail));
                float threshold = clamp(peakingThreshold * 0.112, 0.125, 1.45);
                return clamp(smoothstep(threshold, threshold + 0.16, response) *
                    thinness * selectivity, 0.0, 1.0);
            }

            void main() {
                vec4 sourceColor = texture2D(source, coordinate);
                vec3 outputColor = sourceColor.rgb;
                if (useLut > 0.5) {
                    vec3 normalized = clamp(
                        (sourceColor.rgb - domainMinimum) /
                            (domainMaximum - domainMinimum),
                        0.0,
                        1.0
                    ) * (lutSize - 1.0);
                    vec3 lower = floor(normalized);
                    vec3 upper = min(lower + 1.0, vec3(lutSize - 1.0));
                    vec3 fraction = normalized - lower;
                    vec3 lowBlue = mix(
                        mix(sampleLut(vec3(lower.r, lower.g, lower.b)),
                            sampleLut(vec3(upper.r, lower.g, lower.b)), fraction.r),
                        mix(sampleLut(vec3(lower.r, upper.g, lower.b)),
                            sampleLut(vec3(upper.r, upper.g, lower.b)), fraction.r),
                        fraction.g
                    );
                    vec3 highBlue = mix(
                        mix(sampleLut(vec3(lower.r, lower.g, upper.b)),
                            sampleLut(vec3(upper.r, lower.g, upper.b)), fraction.r),
                        mix(sampleLut(vec3(lower.r, upper.g, upper.b)),
                            sampleLut(vec3(upper.r, upper.g, upper.b)), fraction.r),
                        fraction.g
                    );
                    outputColor = mix(lowBlue, highBlue, fraction.b);
                }
                if (useFalseColor > 0.5) {
                    float luma = floor(dot(sourceColor.rgb, vec3(0.2126, 0.7152, 0.0722)) * 255.0 + 0.5);
                    vec4 falseColor = falseColorFor(luma * 100.0 / 255.0);
                    outputColor = mix(outputColor, falseColor.rgb, falseColor.a);
                }
                if (hasOverlay > 0.5) {
                    vec4 overlayColor = texture2D(overlay, coordinate);
                    outputColor = mix(outputColor, overlayColor.rgb, overlayColor.a);
                }
                if (usePeaking > 0.5) {
                    float mask = peakingMask(coordinate);
                    if (peakingMode > 0.5 && peakingMode < 1.5) {
                        float gray = dot(outputColor, vec3(0.299, 0.587, 0.114));
                        outputColor = vec3(gray);
                    }
                    float alpha = 0.75 * mask;
                    if (peakingMode > 1.5) {
                        alpha = smoothstep(0.62, 0.90, mask);
                    }
                    outputColor = mix(outputColor, peakingColor, alpha);
                }
                gl_FragColor = vec4(outputColor, sourceColor.a);
            }
        """

        /**
         * Neutral domain uniforms used when no LUT is selected.
         */
        val ZERO_DOMAIN = floatArrayOf(0f, 0f, 0f)
        val UNIT_DOMAIN = floatArrayOf(1f, 1f, 1f)
        /**
         * Four zero bytes from allocateDirect's zero fill, one RGBA pixel with alpha 0; callers
         * upload a duplicate, so this shared buffer's position never moves.
         */
        val TRANSPARENT_PIXEL: ByteBuffer = ByteBuffer.allocateDirect(4).also { it.position(0) }

        /**
         * Clip-space corners in strip order: bottom-left, bottom-right, top-left, top-right.
         */
        val VERTICES = floatBuffer(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
        )

        /**
         * Texture v is flipped against the vertices because bitmap rows are uploaded top row
         * first, so v 0, the bitmap's top row, lands at clip y 1.
         */
        val TEXTURE_COORDINATES = floatBuffer(
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
        )

        /**
         * Builds direct, native-order float buffers, the form GLES20 client-side vertex arrays
         * require, and rewinds them after filling.
         */
        fun floatBuffer(vararg values: Float): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * Float.SIZE_BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(values)
                .also { it.position(0) }
    }
}
