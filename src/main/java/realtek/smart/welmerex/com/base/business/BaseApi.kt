/*
 * Holds one lazily built Retrofit shared by subclasses: the getter returns the cached instance, or
 * else builds one under the companion's lock and caches it.
 */
package realtek.smart.welmerex.com.base.business

import retrofit2.Retrofit

abstract class BaseApi {

    companion object {
        @Volatile
        private var retrofitInstance: Retrofit? = null

        val retrofit: Retrofit
            get() = retrofitInstance ?: synchronized(this) {
                val instance = RetrofitCreator.create(PlatformSetting.url("https://platform.example/NetworkPlatform/rest/"))
                retrofitInstance = instance
                instance
            }
    }
}
