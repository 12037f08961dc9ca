/*
 * Declares the server endpoints as a Retrofit interface. Each method maps to a relative path under
 * a base URL, adds @Query values to the URL, and sends @Field or @Part values as a form or
 * multipart body. Each returns a Call that does nothing until execute or enqueue. The Retrofit
 * instance's converter turns bodies into the schema and model classes, while ResponseBody results
 * come back raw. Many calls repeat an auth_token on every request, and all URL constants derive
 * from one prefix.
 */
package com.global.skillindia.Network;

import android.text.Editable;

import com.global.skillindia.JSONSchemas.BannerSchema;
import com.global.skillindia.JSONSchemas.BlogSchema;
import com.global.skillindia.JSONSchemas.CategorySchema;
import com.global.skillindia.JSONSchemas.CourseDetailsSchema;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.DefaultResponse;
import com.global.skillindia.JSONSchemas.InstituteSchema;
import com.global.skillindia.JSONSchemas.LanguageSchema;
import com.global.skillindia.JSONSchemas.LessonCompletionSchema;
import com.global.skillindia.JSONSchemas.LiveClassesDTO;
import com.global.skillindia.JSONSchemas.QuizSchema;
import com.global.skillindia.JSONSchemas.QuizSchemaV2;
import com.global.skillindia.JSONSchemas.SectionSchema;
import com.global.skillindia.JSONSchemas.StatusSchema;
import com.global.skillindia.JSONSchemas.SystemSettings;
import com.global.skillindia.JSONSchemas.UserSchema;
import com.global.skillindia.Models.CheckYoutubeIdModel;
import com.global.skillindia.Models.DefaultImagesModel;
import com.global.skillindia.Models.GetPreviousQuizResultModel;
import com.global.skillindia.Models.Notice;
import com.global.skillindia.Models.PostBuyDemoRequestModel;
import com.global.skillindia.Models.QuizUrl;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Api {

    /**
     * Read once, when the interface is first initialized, from the JVM system property
     * "skillindia.server", falling back to the built-in default. Setting the property after that
     * has no effect. The prefix must end in "/" because the lines below append segments directly.
     */
    String BASE_URL_PREFIX = System.getProperty("skillindia.server", "https://203.0.113.10/");
    /**
     * Retrofit rejects a base URL that does not end in "/". The trailing slash also makes relative
     * paths such as "user_status" resolve under api/, for example prefix + "api/user_status".
     */
    String BASE_URL = BASE_URL_PREFIX + "api/";
    /**
     * This and the next two constants lie beside api/, not under it. They are plain URL strings,
     * not endpoints declared in this interface.
     */
    String BLOG_BASE_URL = BASE_URL_PREFIX + "home/blog_mobile_web_view/";
    String QUIZ_BASE_URL = BASE_URL_PREFIX + "home/quiz_mobile_web_view/";
    String PDF_BASE_URL = BASE_URL_PREFIX + "home/doc_mobile_web_view/";

    /**
     * Returns the body as a String, so the Retrofit instance needs a converter able to produce a
     * String from this response.
     */
    @GET("user_status")
    Call<String> getUserStatus(@Query("email") String userEmail);

    @GET("userdata")
    Call<UserSchema> getUserProfileInfo(@Query("auth_token") String authToken);

    /**
     * Retrofit turns the Editable into text with toString() when it builds the request. A null
     * value leaves the query parameter out entirely.
     */
    @GET("courses_by_search_string")
    Call<List<CourseSchema>> getCoursesBySearchString(@Query("search_string")Editable searchString);

    @FormUrlEncoded
    @POST("student_message")
    Call<PostBuyDemoRequestModel> postBuyDemoRequest(@Field("auth_token") String authToken,
                                                     @Field("name") String name, @Field("mobile") String mobile,
                                                     @Field("message") String message,
                                                     @Field("category_id") int categoryID);

    @GET("schools")
    Call<List<InstituteSchema>> getInstitutes(@Query("state") String location);

    /**
     * The int for_demo is sent as its decimal value in the query string.
     */
    @GET("categories_v3")
    Call<List<CategorySchema>> getDemoCategories(@Query("for_demo") int forDemo);

    /**
     * Returns a raw ResponseBody that the caller reads and must close. school_id goes as an int,
     * while class_id is passed as a String.
     */
    @FormUrlEncoded
    @POST("create_user")
    Call<ResponseBody> createUser(@Field("first_name") String firstName,
                                  @Field("last_name") String lastName,
                                  @Field("email") String userEmail,
                                  @Field("password") String userPassword,
                                  @Field("confirm_password") String userConfirmPassword,
                                  @Field("school_id") int schoolId,
                                  @Field("class_id") String classId);

    /**
     * Token-based variant. getLiveClassesForClassIsZero below hits a different path with no token,
     * and the caller decides which one applies.
     */
    @GET("live_classes_v3")
    Call<List<LiveClassesDTO>> getLiveClasses(@Query("auth_token") String authToken);

    @GET("live_classes")
    Call<List<LiveClassesDTO>> getLiveClassesForClassIsZero();

    /**
     * Pairs with getSubCategoriesForClassIDZero: the same category_id, but this path also sends
     * the auth token.
     */
    @GET("sub_categories_v3")
    Call<List<CategorySchema>> getSubCategories(@Query("auth_token") String authToken,
                                                @Query("category_id")int categoryId);

    @GET("sub_categories")
    Call<List<CategorySchema>> getSubCategoriesForClassIDZero(@Query("category_id")int categoryId);

    @GET("demo_courses")
    Call<List<CourseSchema>> getDemoCourses();

    @GET("course_object_by_id")
    Call<CourseSchema> getCourseObject(@Query("course_id") int courseId);

    @GET("default_images")
    Call<DefaultImagesModel> getDefaultImages();

    /**
     * Both values go as query strings, so quiz_id is a String here, while updateScore sends it as
     * an int.
     */
    @GET("quiz_result")
    Call<GetPreviousQuizResultModel> getPreviousQuizResult(@Query("quiz_id") String quizId, @Query("auth_token") String authToken);


    // System Settings
    @GET("system_settings")
    Call<SystemSettings> getSystemSettings();

    // Get Banners
    @GET("banners")
    Call<List<BannerSchema>> getBanners();

    // Get Categories
    @GET("categories")
    Call<List<CategorySchema>> getCategories();

    // Get Top Courses
    @GET("top_courses")
    Call<List<CourseSchema>> getTopCourses();

    // Get Details of a user with credentials
    @GET("login")
    Call<UserSchema> getUserDetails(@Query("email") String userEmail, @Query("password") String userPassword);

    // Toggle Wishlist Items
    @GET("toggle_wishlist_items")
    Call<StatusSchema> toggleWishListItems(@Query("auth_token") String authToken, @Query("course_id") int courseId);

    // Get My Courses
    @GET("my_courses")
    Call<List<CourseSchema>> getMyCourses(@Query("auth_token") String authToken);

    // Delete My Course
    @FormUrlEncoded
    @POST("my_courses")
    Call<List<CourseSchema>> deleteMyCourse(@Field("auth_token") String authToken, @Field("course_id") int courseId);

    // Get Courses
    @GET("category_wise_course")
    Call<List<CourseSchema>> getCourses(@Query("category_id") int categoryId);

    // Get Filtered Courses
    @GET("filter_course")
    Call<List<CourseSchema>> getFilteredCourses(
            @Query("selected_category") String selectedCategories,
            @Query("selected_price") String selectedPrices,
            @Query("selected_level") String selectedLevels,
            @Query("selected_language") String selectedLanguages,
            @Query("selected_rating")String selectedRating,
            @Query("selected_search_string") String selectedSearch);

    // Get Course Details By ID
    @GET("course_details_by_id")
    Call<List<CourseDetailsSchema>> getCourseDetails(@Query("auth_token") String authToken, @Query("course_id") int courseId);

    // Get all sections
    @GET("sections")
    Call<List<SectionSchema>> getAllSections(@Query("auth_token") String authToken, @Query("course_id") int courseId);

    // Get All Languages
    @GET("languages")
    Call<List<LanguageSchema>> getLanguages();

    // Get all blogs
    @GET("blogs")
    Call<List<BlogSchema>> getBlogs();

    /**
     * Sends the credential as "token", not "auth_token" as most other calls do. Retrofit still
     * appends it as a query parameter after the path.
     */
    @GET("studenturl?")
    Call<QuizUrl> getQuizurl(@Query("token") String token);

    // Get my wishlist
    @GET("my_wishlist")
    Call<List<CourseSchema>> getMyWishlist(@Query("auth_token") String authToken);

    /***********************************Quiz Score*************************************************/
    // Get Quiz
    @GET("quiz_data")
    Call<List<QuizSchema>> getQuiz(@Query("quiz_id") String quizId);

    // Get Quiz v2
    @GET("quiz_data_v2")
    Call<QuizSchemaV2> getQuizV2(@Query("quiz_id") String quizId, @Query("auth_token") String authToken);

    /**
     * totalQuestions is an int and correctAnswers a String, but both become plain text pairs in
     * the form body.
     */
    @FormUrlEncoded
    @POST("quiz_results")
    Call<DefaultResponse> updateScore(@Field("quiz_id") int quizId,
                                      @Field("total_questions") int totalQuestions,
                                      @Field("correct_answers") String correctAnswers,
                                      @Field("auth_token") String authToken);
    /***********************************Quiz Score*************************************************/


    // Update User
    @FormUrlEncoded
    @POST("update_userdata")
    Call<UserSchema> updateUserData(@Field("auth_token") String authToken,
                                    @Field("first_name") CharSequence firstName,
                                    @Field("last_name") CharSequence lastName,
                                    @Field("email") Editable userMail,
                                    @Field("biography") Editable biography,
                                    @Field("twitter_link") Editable twitterLink,
                                    @Field("facebook_link") Editable facebookLink,
                                    @Field("linkedin_link") Editable linkedInLink);

    // Update Course
    @FormUrlEncoded
    @POST("enrolled_to_free_course_mobile")
    Call<ResponseBody> updateCourse(@Field("auth_token") String authToken, @Field("course_id") int courseId);

    // Get Notices
    @GET("fetchNotifications")
    Call<Notice> getNotices(@Query("category_id")int category_id);

    /**
     * Multipart call. The caller must wrap the token in a RequestBody. The image part has no name
     * in its annotation, so the MultipartBody.Part passed in must carry its own form-data name.
     */
    @Multipart
    @POST("upload_user_image")
    Call<StatusSchema> uploadUserImage(@Part("auth_token") RequestBody authToken, @Part MultipartBody.Part image);

    // Update Password
    @FormUrlEncoded
    @POST("update_password")
    Call<StatusSchema> updatePassword(@Field("auth_token") String authToken,
                                      @Field("current_password") Editable currentPassword,
                                      @Field("new_password") Editable newPassword,
                                      @Field("confirm_password") Editable confirmPassword);

    // Update Course Progress
    @GET("save_course_progress")
    Call<LessonCompletionSchema> saveCourseProgress(@Query("auth_token") String authToken,
                                                    @Query("lesson_id") int lessonId,
                                                    @Query("progress") int progress);

    // Get Logo
    @GET("fetch_logo")
    Call<String> getLogo();

    // Get Schools
    @GET("school_with_id")
    Call<List<InstituteSchema>> getInstituteDetails(@Query("school_id") int schoolId);

    // Send Mail
    @FormUrlEncoded
    @POST("forgot_password")
    Call<ResponseBody> sendMail(@Field("email") Editable userEmail);

    // Forgot Password Update
    @FormUrlEncoded
    @POST("forgot_password_update")
    Call<ResponseBody> forgotPasswordUpdate(@Field("email") String userEmail,
                                            @Field("password") String userPassword);

    /**
     * The path is relative like every other here, so it resolves against the base URL of whichever
     * Retrofit instance creates this interface. part, id and key are sent as query parameters.
     */
    @GET("videos")
    Call<CheckYoutubeIdModel> checkYoutubeId(@Query("part") String part, @Query("id") String id, @Query("key") String key);

    /**
     * Returns a raw ResponseBody that the caller must close, even when it ignores the content.
     */
    @FormUrlEncoded
    @POST("UpdateAndroidToken")
    Call<ResponseBody> postFirebaseAndroidToken(@Field("auth_token") String authToken,
                                          @Field("android_token") String androidToken);

}
