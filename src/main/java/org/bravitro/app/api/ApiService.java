/*
 * Declares the server's HTTP endpoints as Retrofit calls. Each method names a path relative to the
 * base address, fills {placeholders} from its @Path arguments and serialises any @Body model into
 * the request. Endpoints that return lists are typed as raw Gson JsonArray and single records as
 * JsonObject, so callers do the field mapping themselves. Each call is lazy: nothing is sent until
 * the returned Call is executed or enqueued.
 */
package org.bravitro.app.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.bravitro.app.model.Login;
import org.bravitro.app.model.Member;
import org.bravitro.app.model.Order;
import org.bravitro.app.model.Payment;
import org.bravitro.app.model.Search;
import org.bravitro.app.model.Start;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ApiService {
    /**
     * Sends a No-Authentication: true header with the request. The body is a plain string map, and
     * the Void type means the response body is discarded.
     */
    @POST("addAndroidPhoneNumber")
    @Headers("No-Authentication: true")
    Call<Void> addAndroidPhoneNumber(@Body HashMap<String, String> token);

    @GET("slide")
    Call<JsonArray> getSlides();


    /**
     * The mobile number and the email go into the path as given, and Retrofit URL-encodes them.
     */
    @GET("member/sendActivationCode/{mobile}")
    Call<JsonObject> sendActivationCode(@Path("mobile") String mobile);

    @GET("member/sendEmail/{email}")
    Call<JsonObject> sendEmail(@Path("email") String email);

    /**
     * Checking the activation code and updating the permit both use PUT with a model body and
     * return a JSON object.
     */
    @PUT("member/checkActivationCode")
    Call<JsonObject> checkActivationCode(@Body Start start);

    @PUT("member/setPermit")
    Call<JsonObject> setPermit(@Body Login login);

    @POST("member/addMember")
    Call<JsonObject> addMember(@Body Member member);

    @PUT("member/updateMember")
    Call<JsonObject> updateMember(@Body Member member);

    @POST("member/login")
    Call<JsonObject> doLogin(@Body Login login);

    @GET("misc/checkVersion")
    Call<JsonObject> checkVersion();

    @GET("member/getMemberInfo/{id}")
    Call<JsonObject> getMemberInfo(@Path("id") int id);

    @GET("misc/getCitiesByStateId/{stateId}")
    Call<JsonArray> getCities(@Path("stateId") int stateId);

    @GET("misc/getProvinces")
    Call<JsonArray> getProvinces();

    @GET("blogType/getBlogTypes")
    Call<JsonArray> getBlogTypes();

    @GET("blog/getNewBlogs")
    Call<JsonArray> getNewBlogs();

    @GET("book/getElectedBooks")
    Call<JsonArray> getElectedBooks();

    @GET("blog/getBlogsByTypeId/{typeId}")
    Call<JsonArray> getBlogsByTypeId(@Path("typeId") int typeId);

    @GET("blog/getBlogDetail/{id}")
    Call<JsonObject> getBlogDetail(@Path("id") int id);

    @GET("book/getBookDetail/{id}")
    Call<JsonObject> getBookDetail(@Path("id") int id);

    @GET("book/getNewBooks")
    Call<JsonArray> getNewBooks();

    @GET("subject/getSubjects")
    Call<JsonArray> getSubjects();

    /**
     * The path segment starts with a capital G and is sent exactly as written.
     */
    @GET("book/GetBooksBySubjectId/{subjectId}")
    Call<JsonArray> GetBooksBySubjectId(@Path("subjectId") int subjectId);

    @GET("provision/getAllProvisions")
    Call<JsonArray> getProvisions();

    @GET("ques/getAllQuestions")
    Call<JsonArray> getQuestions();


    @GET("order/getCosts/{weight}")
    Call<JsonObject> getCosts(@Path("weight") int weight);

    @POST("order/addOrder")
    Call<JsonObject> addOrder(@Body Order order);

    @POST("payment/requestPayment")
    Call<JsonObject> requestPayment(@Body Payment payment);

    @GET("order/getUserOrders/{userId}")
    Call<JsonArray> getUserOrders(@Path("userId") int userId);

    /**
     * pgCode is a string path value, unlike the int ids used by the other endpoints.
     */
    @GET("order/getOrderStatus/{pgCode}")
    Call<JsonObject> getOrderStatus(@Path("pgCode") String pgCode);

    @GET("misc/getMarquee")
    Call<JsonObject> getMarquee();

    @GET("intero/{interoId}")
    Call<JsonObject> GetIntro(@Path("interoId") int interoId);

    /**
     * This is the only POST here that returns a list.
     */
    @POST("search/searchData")
    Call<JsonArray> searchData(@Body Search search);

}
