package app.api

import com.obberen.app.network.ApiServices
import java.util.concurrent.TimeUnit
import p5.y_2
import p5.z_2
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    fun createApiServices(): ApiServices {
        /*Web service configuration*/
        val builder = y_2()
        val unit = TimeUnit.SECONDS
        // timeouts in seconds
        builder.s = q5.b_2.b(unit)
        builder.r = q5.b_2.b(unit)
        // The header interceptor is added before the logging interceptor.
        builder.c.add(AuthHeaderInterceptor())
        val interceptor = C5.b_2()
        interceptor.a = 4  // level of the logging interceptor
        builder.c.add(interceptor)

        val retrofit = Retrofit.Builder()               //Use Retrofit V2
            .addConverterFactory(GsonConverterFactory.create())
            .client(z_2(builder))
            .baseUrl("https://api.streaming.example/rest-api/v140/")
            .build()

        // Retrofit builds the implementation from the ApiServices interface.
        return retrofit.create(ApiServices::class.java)  //Create Retrofit services
    }
}
