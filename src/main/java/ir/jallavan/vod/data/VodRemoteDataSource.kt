/*
 * Builds a Retrofit client for the two cast endpoints lazily. getCastDetails and getCastMedias
 * both obtain it through api() and add the thread switch in onMainThread.
 */
package ir.jallavan.vod.data

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ir.jallavan.vod.domain.model.output.GetCastDetailsOutput
import ir.jallavan.vod.domain.model.output.GetCastMediasOutput
import ir.velsavan.iptv.AppConstants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/** The VOD backend at AppConstants.vodApiUrl; answers arrive on the main thread, an unknown cast is an HTTP error. */
object VodRemoteDataSource {
    internal interface VodApi {
        @GET("cast/{id}")
        fun getCastDetails(@Path("id") castId: String): Single<GetCastDetailsOutput>

        @GET("cast/{id}/medias")
        fun getCastMedias(@Path("id") castId: String): Single<GetCastMediasOutput>
    }

    private var api: VodApi? = null
    private var apiUrl: String? = null

    @Synchronized
    private fun api(): VodApi {
        val url = AppConstants.vodApiUrl
        // The client is rebuilt whenever AppConstants.vodApiUrl differs from the URL it was built
        // with, so a changed URL takes effect on the next call. @Synchronized keeps concurrent
        // callers from building it twice.
        if (api == null || url != apiUrl) {
            api = Retrofit.Builder().baseUrl(url).client(OkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(VodApi::class.java)
            apiUrl = url
        }
        return api!!
    }

    fun getCastDetails(castId: String): Single<GetCastDetailsOutput> = api().getCastDetails(castId).onMainThread()

    fun getCastMedias(castId: String): Single<GetCastMediasOutput> = api().getCastMedias(castId).onMainThread()

    /**
     * subscribeOn puts the HTTP call on the io scheduler. Retrofit Singles are cold, so nothing is
     * sent until someone subscribes.
     */
    private fun <T> Single<T>.onMainThread() = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
