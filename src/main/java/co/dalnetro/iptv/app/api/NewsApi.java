/*
 * Retrofit call that fetches the news list with a GET on "news".
 */
package co.dalnetro.iptv.app.api;

import co.dalnetro.iptv.models.News;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface NewsApi {

    @GET("news")
    Call<List<News>> getNews();
}
