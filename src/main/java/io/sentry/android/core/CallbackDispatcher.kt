/*
 * Dispatches many single-method callbacks through one class: `kind` picks the branch in the
 * methods that check it, and `target` is cast to the type that branch expects. Sentry scope
 * callbacks copy scope state into caller-supplied holders, or push a changed screen name to a
 * replay strategy. Lazy evaluators return a serializer, a breadcrumb queue backed by a file, or a
 * class-availability flag. Camera callbacks filter and buffer frames, run barcode scanning and
 * apply zoom. Other callbacks size-check a picked screenshot or POST a gzip JSON batch, and a
 * wrong kind/target pairing fails with ClassCastException.
 */
package io.sentry.android.core

import B.p1_2

import H.d0_2

import a4.y5_2

import android.graphics.Bitmap
import android.media.Image
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface
import android.widget.TextView
import android.widget.Toast

import androidx.concurrent.futures.CallbackToFutureAdapter

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.common.InputImage

import io.flutter.view.TextureRegistry.SurfaceProducer
import io.sentry.Breadcrumb
import io.sentry.ILogger
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.SentryLevel
import io.sentry.a1_2
import io.sentry.cache.PersistingScopeObserver
import io.sentry.cache.tape.ObjectQueue
import io.sentry.protocol.SentryId

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Only run, a, evaluate and attachCompleter read `kind`; every other override uses `target` alone,
 * so its meaning depends on which interface the caller invokes.
 */
class CallbackDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) :
  f.b_2,
  io.sentry.util.LazyEvaluator.Evaluator<Any>,
  ScopeCallback,
  Scope.IWithPropagationContext,
  CallbackToFutureAdapter.Resolver<Any?>,
  N.h0_2,
  H.q0,
  f4.g_2,
  H.K_2,
  f4.f_2,
  f4.e_2,
  ZoomSuggestionOptions.ZoomCallback {

  // The middle argument is ignored.
  constructor(kind: Int, extra: Any?, target: Any?) : this(kind, target)

  @Suppress("UNCHECKED_CAST")
  override fun run(scope: IScope) {
    // Any kind not listed here, including 0 or 1, falls to the else branch and must carry a
    // PropagationContext.
    when (kind) {
      2 -> {
        val tracker = target as io.sentry.android.core.internal.gestures.g_2
        scope.withTransaction(E3.i(28, tracker, scope))
      }
      3 -> {
        // The caller passes a one-element array so the transaction can be read back after the
        // callback returns; slot 0 is overwritten, including with null.
        val transactionHolder = target as Array<ITransaction?>
        transactionHolder[0] = scope.transaction
      }
      4 -> {
        val breadcrumbsRef = target as Ref.ObjectRef<Any?>
        // A new ArrayList is built so the caller's snapshot does not follow later breadcrumb
        // changes on the scope.
        breadcrumbsRef.element = ArrayList(scope.breadcrumbs)
      }
      5 -> {
        val strategy = target as io.sentry.android.replay.capture.p_2
        scope.replayId = strategy.f()
        val screen = scope.screen
        val screenName =
          if (screen != null) {
            // The whole string is the fallback when there is no dot: "com.app.MainActivity" gives
            // "MainActivity", while "Main" stays "Main".
            screen.substringAfterLast('.', screen)
          } else {
            null
          }
        val currentScreen = strategy.m
        // getAndSet swaps the name atomically, so the task is built only when the stored name
        // differs; null to null builds nothing.
        val previous = currentScreen.a.getAndSet(screenName)
        if (previous != screenName) {
          val task = io.sentry.android.replay.capture.a_2(previous, screenName, currentScreen.c, 3)
          val owner = currentScreen.b
          val options = owner.a
          // Work on the main thread is moved to the background executor.
          if (options.threadChecker.isMainThread) {
            owner.e.submit(
              io.sentry.android.replay.util.h_2(N3.j_2(25, task), "CaptureStrategy.runInBackground")
            )
          } else {
            // Off the main thread the task runs inline, and its failures are logged instead of
            // leaving the scope callback.
            try {
              task.invoke()
            } catch (e: Throwable) {
              options.logger.log(SentryLevel.ERROR, "Failed to execute task CaptureStrategy.runInBackground", e)
            }
          }
        }
      }
      8 -> {
        val isEmptyReplayRef = target as Ref.BooleanRef
        // element is true only when no replay id has been set on the scope.
        isEmptyReplayRef.element = scope.replayId == SentryId.EMPTY_ID
      }
      else -> {
        val context = target as PropagationContext
        scope.withPropagationContext(io.sentry.G0_2(scope, context, 1))
      }
    }
  }

  /**
   * The passed context is ignored; the target scope gets a fresh PropagationContext instead.
   */
  override fun accept(context: PropagationContext) {
    (target as IScope).setPropagationContext(PropagationContext())
  }

  /**
   * Returns true even when e() yields no control and no zoom is applied; false only when y5.y_2 is
   * thrown, as when i_2 is null.
   */
  override fun setZoom(zoomRatio: Float): Boolean {
    val handler = target as y5.s_2
    try {
      val scanner = handler.g0!!
      val camera = scanner.i_2 ?: throw y5.y_2()
      val cameraControl = camera.e()
      if (cameraControl != null) {
        cameraControl.h(zoomRatio)
      }
      return true
    } catch (e: y5.y_2) {
      return false
    }
  }

  /**
   * Kind 19 is the success listener that c builds for barcode results.
   */
  override fun a(value: Any?) {
    when (kind) {
      19 -> (target as y5.h_2).invoke(value)
      else -> (target as V5.Z_2).invoke(value)
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun onFailure(e: Exception) {
    val callback = target as (String) -> Unit
    // localizedMessage may be null; toString then supplies at least the exception class name.
    val errorMessage = e.localizedMessage ?: e.toString()
    callback.invoke(errorMessage)
  }

  /**
   * Frames that fail the metadata check are closed at once, so the reader can reuse them.
   */
  override fun j(reader: N.i0_2) {
    val owner = target as s.O
    try {
      val image = reader.acquireLatestImage()
      if (image != null) {
        val buffer = owner.c
        val info = image.s()
        var evicted: Any? = null
        val metadata: N.v_2? = if (info is T.b_2) info.a else null
        // Only frames with settled focus, exposure and white balance are kept.
        if (metadata == null ||
          (metadata.f() != N.s_2.LOCKED_FOCUSED && metadata.f() != N.s_2.PASSIVE_FOCUSED) ||
          metadata.d() != N.r_2.CONVERGED ||
          metadata.e() != N.t_2.CONVERGED
        ) {
          buffer.Z as io.sentry.util.r_2
          image.close()
          return
        }
        // The size check and insert share the lock on buffer.Y, so two frames cannot both see
        // room; with 3 already held, A() runs first and its result is kept as evicted.
        synchronized(buffer.Y) {
          if (buffer.X.size >= 3) {
            evicted = buffer.A()
          }
          buffer.X.addFirst(image)
        }
        // The evicted entry is closed only when buffer.Z is set.
        if (buffer.Z != null && evicted != null) {
          (evicted as H.j0_2).close()
          return
        }
      }
    } catch (e: IllegalStateException) {
      // The acquire failure is logged only when a4.b0_2.e allows ERROR for the tag.
      if (a4.b0_2.e(Log.ERROR, "CXCP")) {
        Log.e("CXCP", "Failed to acquire latest image")
      }
    }
  }

  /**
   * Kind 1 returns target unchanged after reading b0, kind 6 returns a serializer, kind 7 builds
   * the breadcrumb queue, and any other kind returns the class-availability result.
   */
  override fun evaluate(): Any {
    when (kind) {
      1 -> {
        val result = target as a1_2
        SentryPerformanceProvider.b0
        return result
      }
      6 -> {
        return (target as io.sentry.cache.a_2).W.serializer
      }
      7 -> {
        val observer = target as PersistingScopeObserver
        val options = observer.a
        val cacheDir = io.sentry.cache.b_2.b(".scope-cache", options)
        val queue: ObjectQueue<Breadcrumb>
        // Without a cache dir, nothing is written to disk, and the empty queue is returned
        // unwrapped.
        if (cacheDir == null) {
          options.logger.log(SentryLevel.INFO, "Cache dir is not set, cannot store in scope cache")
          queue = ObjectQueue.createEmpty()
        } else {
          val breadcrumbsFile = File(cacheDir, "breadcrumbs.json")
          val fileQueue =
            try {
              val maxBreadcrumbs = options.maxBreadcrumbs
              val randomAccessFile = io.sentry.cache.tape.h_2.O(breadcrumbsFile, false)
              // If the queue constructor throws, the file opened just above is closed before
              // rethrowing; an IOException then reaches the outer catch.
              try {
                io.sentry.cache.tape.h_2(breadcrumbsFile, randomAccessFile, maxBreadcrumbs, false)
              } catch (e: Throwable) {
                randomAccessFile.close()
                throw e
              }
            } catch (e: IOException) {
              // A corrupt file is deleted and the queue is created again.
              try {
                breadcrumbsFile.delete()
                val maxBreadcrumbs = options.maxBreadcrumbs
                val randomAccessFile = io.sentry.cache.tape.h_2.O(breadcrumbsFile, false)
                try {
                  io.sentry.cache.tape.h_2(breadcrumbsFile, randomAccessFile, maxBreadcrumbs, false)
                } catch (e1: Throwable) {
                  randomAccessFile.close()
                  throw e1
                }
              } catch (e1: IOException) {
                options.logger.log(SentryLevel.ERROR, "Failed to create breadcrumbs queue", e1)
                // After a second failure the empty queue returns directly, skipping the g1.C_2
                // wrapping applied below.
                return ObjectQueue.createEmpty<Breadcrumb>()
              }
            }
          // The file queue is wrapped with a converter built from the observer, so entries are
          // read and written as Breadcrumb objects.
          queue = ObjectQueue.create(fileQueue.queueFile, g1.C_2(12, observer))
        }
        return queue
      }
      else -> {
        return io.sentry.util.LoadClass().isClassAvailable("androidx.core.app.FrameMetricsAggregator", target as ILogger)
      }
    }
  }

  /**
   * The scanner is closed when the task completes, whatever its outcome.
   */
  override fun onComplete(task: f4.j_2) {
    val scanner = target as BarcodeScanner
    scanner.close()
  }

  /**
   * The returned string only labels the future; the completer is resolved later by the
   * job-completion handler or the launched block.
   */
  override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
    when (kind) {
      13 -> {
        (target as Job).invokeOnCompletion(p1_2(15, completer))
        return "Job.asListenableFuture"
      }
      else -> {
        val pipe = target as s.D_2
        pipe.g.launch(block = B.I_2(pipe, completer, null, 11))
        return "FetchData for PipeCameraPresence0"
      }
    }
  }

  override fun c(imageProxy: H.A0_2) {
    val imageInfo: d0_2 = imageProxy.a0
    val scanner = target as y5.m_2
    val scannedImage: Image? = imageProxy.X.R()
    if (scannedImage == null) {
      imageProxy.close()
      return
    }
    val speed = scanner.s
    val onError = scanner.d
    // In NORMAL speed, n acts as a gate: frames arriving while it is true are closed unprocessed.
    if (speed == z5.c_2.NORMAL && scanner.n) {
      imageProxy.close()
      return
    }
    if (speed == z5.c_2.NORMAL) {
      scanner.n = true
      // The gate is set before a runnable is posted to the main looper after scanner.t
      // milliseconds.
      Handler(Looper.getMainLooper()).postDelayed(io.flutter.plugin.platform.i(25, scanner), scanner.t)
    }

    val bitmapRef = Ref.ObjectRef<Bitmap?>()
    val processingCompleted = AtomicBoolean(false)
    val image: InputImage =
      try {
        // With r set, the frame is converted to a bitmap and then to a second bitmap; the first is
        // recycled in finally even if the conversion throws.
        if (scanner.r) {
          val bitmap = y5_2.a(imageProxy)
          try {
            bitmapRef.element = a4.y_2.a(bitmap)
          } finally {
            bitmap.recycle()
          }
          InputImage.fromBitmap(bitmapRef.element as Bitmap, imageInfo.d())
        } else {
          scanner.g.invoke(scannedImage, imageInfo.d()) as InputImage
        }
      } catch (e: Exception) {
        // On any failure, the same three values that the listeners below receive are passed to
        // m_2.a before the error message goes to onError.
        y5.m_2.a(processingCompleted, bitmapRef, imageProxy)
        val errorMessage = e.localizedMessage ?: e.toString()
        onError.invoke(errorMessage)
        return
      }

    val barcodeScanner = scanner.l
    // With no scanner, the frame is released and the method returns without reporting an error.
    if (barcodeScanner == null) {
      y5.m_2.a(processingCompleted, bitmapRef, imageProxy)
      return
    }
    try {
      val task = barcodeScanner.process(image)
      val onSuccessListener = CallbackDispatcher(
        19,
        y5.h_2(scanner, imageProxy, image, processingCompleted, bitmapRef),
      )
      val taskImpl = task as f4.o_2
      val taskExecutor = f4.l_2.a
      // Success, failure and completion listeners all run on the executor from f4.l_2.a and share
      // processingCompleted and bitmapRef with the paths above.
      taskImpl.d(taskExecutor, onSuccessListener)
      taskImpl.c(taskExecutor, io.sentry.I0_2(scanner, processingCompleted, bitmapRef, imageProxy))
      taskImpl.a(taskExecutor, D3.b_2(8, processingCompleted, bitmapRef, imageProxy))
    } catch (e: Exception) {
      y5.m_2.a(processingCompleted, bitmapRef, imageProxy)
      val errorMessage = e.localizedMessage ?: e.toString()
      onError.invoke(errorMessage)
    }
  }

  override fun b(result: Any?) {
    val holder = target as e_2
    // A null result, such as a cancelled picker, leaves the form unchanged.
    val uri = result as Uri? ?: return
    val form = holder.W
    val options = holder.X
    val view: TextView = holder.Y
    val feedbackOptions = form.a0
    val contentResolver = form.context.contentResolver
    // -1 means the size is unknown.
    val size: Long =
      try {
        contentResolver.query(uri, null, null, null, null).use { cursor ->
          if (cursor != null && cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndex("_size")
            if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
              cursor.getLong(columnIndex)
            } else {
              -1L
            }
          } else {
            -1L
          }
        }
      } catch (e: Throwable) {
        io.sentry.util.a_2.t(e)
        options.logger.log(
          SentryLevel.WARNING,
          "Unable to determine the size of the selected screenshot, the attachment size limit is applied when the feedback is captured.",
          e,
        )
        -1L
      }
    // An unknown size of -1 passes this check: with a limit of 20 MB, a 25 MB file is dropped with
    // a toast, while an unsized file is accepted.
    if (size > options.maxAttachmentSize) {
      options.logger.log(
        SentryLevel.WARNING,
        "Selected screenshot is larger than the maxAttachmentSize of %d bytes, dropping it.",
        options.maxAttachmentSize,
      )
      Toast.makeText(form.context, feedbackOptions.v, Toast.LENGTH_SHORT).show()
    } else {
      // Only an accepted image is stored on the form and reflected in the view text.
      form.e0 = uri
      view.text = feedbackOptions.u
    }
  }

  override fun f(request: H.I0_2) {
    val producer = target as SurfaceProducer
    producer.setCallback(r4.b_2(9, request))
    // The producer is resized to the requested resolution before its surface is fetched and handed
    // back.
    val resolution: Size = request.b
    producer.setSize(resolution.width, resolution.height)
    val surface: Surface = producer.surface
    // Each request gets its own new single-thread executor, shut down once the result is in.
    val executor = Executors.newSingleThreadExecutor()
    request.a(surface, executor) {
      executor.shutdown()
      D5.w_2(4, surface).accept(it)
    }
  }

  @Throws(IOException::class)
  fun g(request: androidx.lifecycle.U_2): N.K_2 {
    val backend = target as w3.b_2
    val url = request.X
    val requestTag = "TRuntime.CctTransportBackend"
    if (Log.isLoggable(requestTag, Log.INFO)) {
      Log.i(requestTag, String.format("Making request to: %s", url))
    }
    val connection = url.openConnection() as HttpURLConnection
    // The connect timeout is fixed at 30 seconds; the read timeout comes from backend.g.
    connection.connectTimeout = 30000
    connection.readTimeout = backend.g
    connection.doOutput = true
    // Redirects are not followed automatically, so 301, 302 and 307 reach the check below with
    // their Location header.
    connection.instanceFollowRedirects = false
    connection.requestMethod = "POST"
    connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/")
    connection.setRequestProperty("Content-Encoding", "gzip")
    connection.setRequestProperty("Content-Type", "application/json")
    connection.setRequestProperty("Accept-Encoding", "gzip")
    val apiKey = request.Z
    if (apiKey != null) {
      connection.setRequestProperty("X-Goog-Api-Key", apiKey)
    }
    try {
      // Closing the GZIP stream writes its trailer before the connection stream closes, and the
      // connection sends the body only then.
      connection.outputStream.use { outputStream ->
        GZIPOutputStream(outputStream).use { stream ->
          val encoder = backend.a
          val batch = request.Y
          val writer = BufferedWriter(OutputStreamWriter(stream))
          val config = encoder.X
          val jsonEncoder = Y4.e_2(writer, config.W, config.X, config.Y, config.Z)
          jsonEncoder.a(batch)
          jsonEncoder.c()
          jsonEncoder.b.flush()
        }
      }
    } catch (e: ConnectException) {
      a4.F_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
      return N.K_2(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L)
    } catch (e: UnknownHostException) {
      a4.F_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
      return N.K_2(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L)
    } catch (e: W4.b_2) {
      a4.F_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
      return N.K_2(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L)
    } catch (e: IOException) {
      a4.F_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
      return N.K_2(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L)
    }

    val responseCode = connection.responseCode
    val statusTag = "TRuntime.CctTransportBackend"
    if (Log.isLoggable(statusTag, Log.INFO)) {
      Log.i(statusTag, String.format("Status Code: %d", responseCode))
    }
    a4.F_2.a("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
    a4.F_2.a("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
    if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP &&
      responseCode != HttpURLConnection.HTTP_MOVED_PERM &&
      responseCode != 307
    ) {
      // Any status other than 200 that is not a redirect is returned without reading the body.
      if (responseCode != HttpURLConnection.HTTP_OK) {
        return N.K_2(responseCode, null, 0L)
      }
      connection.inputStream.use { inputStream ->
        val stream: InputStream =
          if ("gzip" == connection.getHeaderField("Content-Encoding")) {
            GZIPInputStream(inputStream)
          } else {
            inputStream
          }
        stream.use {
          // The parsed response supplies the wait in milliseconds before the next request.
          val nextRequestWaitMillis = x3.n_2.a(BufferedReader(InputStreamReader(it))).a
          return N.K_2(responseCode, null, nextRequestWaitMillis)
        }
      }
    }
    // Redirects are returned to the caller with their target.
    val location = connection.getHeaderField("Location")
    return N.K_2(responseCode, URL(location), 0L)
  }

  fun h() {
    val flow = target as F6.y_2
    // The collection is replaced under the lock on o0.j_2.c, so concurrent removals cannot lose
    // one another's update.
    synchronized(o0.j_2.c) {
      // Removes the first occurrence only.
      o0.j_2.h = o0.j_2.h - flow
    }
  }
}
