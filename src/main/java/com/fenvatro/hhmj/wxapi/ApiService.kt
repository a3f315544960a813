/*
 * Retrofit declarations of HTTP calls, each emitting the raw response body through an RxJava
 * Observable for the caller to parse; only the login path is fixed here.
 */
package com.fenvatro.hhmj.wxapi

import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {

    @POST("/th-api/p/user/wx/login")
    fun wxLogin(@Body requestBody: RequestBody): Observable<ResponseBody>

    @POST
    fun realName(@Url url:String,@Body requestBody: RequestBody): Observable<ResponseBody>

    @GET
    fun isshimin(@Url url:String): Observable<ResponseBody>

    @GET
    fun wxFundQy(@Url url:String): Observable<ResponseBody>

    @POST
    fun tixian(@Url url:String,@Body requestBody: RequestBody): Observable<ResponseBody>

}
