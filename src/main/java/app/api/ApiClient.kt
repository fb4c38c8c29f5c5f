package app.api

import android.os.Handler
import android.os.Looper
import com.obberen.app.network.ApiServices
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /** The server's address; the setting "obberen.api.url" points it elsewhere (the stand-in server). */
    val baseUrl: String
        get() = System.getProperty("obberen.api.url", "https://api.streaming.example/rest-api/v140/")

    fun createApiServices(): ApiServices {
        /*Web service configuration*/
        val builder = OkHttpClient.Builder()
        val unit = TimeUnit.SECONDS
        // timeouts in seconds
        builder.readTimeout(60, unit)
        builder.connectTimeout(60, unit)
        // The header interceptor is added before the logging interceptor.
        builder.addInterceptor(AuthHeaderInterceptor())
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY  // level of the logging interceptor
        builder.addInterceptor(interceptor)

        val retrofit = Retrofit.Builder()               //Use Retrofit V2
            .addConverterFactory(GsonConverterFactory.create())
            .client(builder.build())
            // Callbacks touch views, so they always run on the main thread.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .baseUrl(baseUrl)
            .build()

        // Retrofit builds the implementation from the ApiServices interface.
        return retrofit.create(ApiServices::class.java)  //Create Retrofit services
    }
}
