/*
 * Drives the course screen. It reads the session, server address and selected class from
 * Helpers.SHARED_PREF. It then fills up to three lists from JSON cached in the default
 * SharedPreferences: top courses, categories, and a class's subjects with per-subject counts. Each
 * list loader calls the REST API through Retrofit only when its cache key is empty. classID
 * (forced to -1 in shop mode) and MainActivity.islivee choose the endpoints, the counting maps and
 * which lists are visible. Each list reply becomes model objects, is written back to the cache and
 * goes to an init*RecyclerView method. Refreshing clears the default file first, so every list is
 * fetched again.
 */
package com.global.skillindia.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Activities.CourseSubjects;
import com.global.skillindia.Activities.CoursesActivity;
import com.global.skillindia.Activities.MainActivity;
import com.global.skillindia.Adapters.CategoryAdapter;
import com.global.skillindia.Adapters.CourseSubjectsAdapter;
import com.global.skillindia.Adapters.TopCourseAdapter;
import com.global.skillindia.JSONSchemas.CategorySchema;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.LiveClassesDTO;
import com.global.skillindia.Listner.CourseOnClickListner;
import com.global.skillindia.Models.Category;
import com.global.skillindia.Models.Course;
import com.global.skillindia.Models.DefaultImagesModel;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CourseFragment extends Fragment implements CourseOnClickListner {
    /**
     * Log tag shared by most log calls in this class; some calls use literal tags instead.
     */
    private static final String TAG = "Fragment";
    /**
     * Root layout of the screen. loggedInView shows it and loggedOutView hides it.
     */
    RelativeLayout CourseFragmentView;
    EditText searchStringInputField;
    public ProgressBar progressBar;
    Button showSearchBoxButton;
    Button hideSearchBoxButton;
    /**
     * Text last submitted from the search field; searchCourse stores it here before sending it to
     * the API.
     */
    Editable searchString;
    Button backButton;
    Button refreshView;
    ImageView applicationLogo;
    TextView topCourseLabel;
    TextView tv_all_course;
    /**
     * Selected class id. It is static, so every instance of this fragment shares it. init and
     * onResume read it from the "class" preference (default 0), and shop mode replaces it with -1.
     * In allBasicFunc, 0 shows the category list, -1 shows only the category list, and any other
     * value shows that class's subject list instead.
     */
    public static Integer classID;
    /**
     * Name of the category whose id equals classID, found while categories load; it is also saved
     * as "rrclassnames" in the default preferences. It stays "" until such a category arrives.
     */
    public static String classname = "";
    /**
     * Adapter of the subject list, rebuilt by initCategoryListRecyclerView. In live mode it is
     * only replaced when liveclasseshash0 has entries, so an empty count map leaves the previous
     * adapter, or null, in place.
     */
    private CourseSubjectsAdapter adapter;
    /**
     * Scratch counter shared by every counting loop: read the current count for a key, add one,
     * and put it back.
     */
    int courseCount;
    /**
     * Its size feeds setHeight after the live-class loads; setHeight(0) gives a 10 dp minimum
     * height.
     */
    ArrayList classNames = new ArrayList();
    /**
     * Session token from "userToken", or the literal "loggedOut" when none is stored. It is passed
     * to getLiveClasses and getSubCategories.
     */
    private String authToken;
    /**
     * Server root from "baseUrl". Each Retrofit builder appends "api/", so the stored value must
     * end in "/" to form a valid Retrofit base URL.
     */
    private String BaseUrl;
    private String applicationLogoUrl;
    private View view;
    /**
     * Top-level categories shown in recyclerViewForCategories0. Loaders replace it from the
     * "mCategories0" cache, or clear and refill it from the API.
     */
    private ArrayList<Category> mCategory = new ArrayList<>();
    /**
     * Live classes that onClick filters by category name before opening CourseSubjects.
     */
    private ArrayList<LiveClassesDTO> liveclassesData = new ArrayList<LiveClassesDTO>();
    /**
     * Top courses for the horizontal list, cached as JSON under "mTopCourses".
     */
    private ArrayList<Course> mtopCourse = new ArrayList<>();
    public ArrayList<Category> mCategory0 = new ArrayList<>();
    private RecyclerView recyclerViewForTopCourses = null;
    private RecyclerView recyclerViewForCategories = null;
    private RecyclerView recyclerViewForCategories0 = null;
    /**
     * Subcategories of the selected class, cached under "mSubjects". Each is built with a count of
     * 0, and the adapters take the real counts from SubjectCourses or liveclasseshash0.
     */
    private ArrayList<Category> mSubjects = new ArrayList<>();
    /**
     * Results of the last search, sent to CoursesActivity as an extra.
     */
    private ArrayList<Course> mCourses = new ArrayList<>();
    Bundle bnx = new Bundle();
    /**
     * Subcategory id to number of courses, counted from the cached course list of the class or of
     * the demo courses.
     */
    public Hashtable<Integer, Integer> SubjectCourses = new Hashtable<>();
    /**
     * Category id to number of live classes. It is filled when classID is 0, or -1 on the
     * authenticated endpoint, and read by initCategoryListRecyclerView0.
     */
    public Hashtable<Integer, Integer> liveclasseshash = new Hashtable<>();
    /**
     * Subcategory id (kept as a String) to number of live classes of the selected positive class.
     * It is read by initCategoryListRecyclerView.
     */
    public Hashtable<String, Integer> liveclasseshash0 = new Hashtable<>();
    /**
     * When true, loggedInView skips the top-course request.
     */
    private Boolean isForLiveClasses = false;
    /**
     * Retry counters for null response bodies, one per loader family. Each allows two extra
     * attempts, and the third null hides the spinner.
     */
    int topCoursesRetryCount = 0;
    int categoriesRetryCount = 0;
    int liveCategoriesRetryCount = 0;
    int subjectCoursesRetryCount = 0;
    int subCategoriesRetryCount = 0;

    /**
     * Takes effect the next time allBasicFunc runs, since only loggedInView reads the flag.
     */
    public void setisForLiveClasses(Boolean flag) {
        isForLiveClasses = flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field because the refresh listener reruns allBasicFunc on it.
        view = inflater.inflate(R.layout.course_fragment, container, false);
        refreshView = view.findViewById(R.id.refreshView);
        allBasicFunc(view);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline: only a toast; the lists and caches already shown stay as they are.
                if (!MainActivity.checkconnection()) {
                    Toast.makeText(MainActivity.context, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                } else {
                    // Emptying the default file removes every cached list, so each loader called
                    // next goes to the API. The session and "class" values live in
                    // Helpers.SHARED_PREF and are not touched.
                    clearrefreshSharedPreferencesValues();
                    allBasicFunc(view);
                }
            }
        });
        return view;
    }

    /**
     * Binds views, starts every loader and then sets visibility; the loaders finish later in
     * Retrofit callbacks. recyclerViewForCategories is bound before init because init can reach
     * setHeight and initCategoryListRecyclerView synchronously through the cached subject path.
     */
    public void allBasicFunc(View view) {
        recyclerViewForCategories = view.findViewById(R.id.recyclerViewForCategories);
        // init also reloads classID and starts either the subject or the live-class load, whether
        // or not the user is logged in.
        init(view);
        initProgressBar(view);

        progressBar.setVisibility(View.VISIBLE);
        // Login is decided by "userValidity" being 1; a missing key reads as 0, which counts as
        // logged out.
        if (isLoggedIn()) {
            loggedInView(view);
        } else {
            // The values init has already read stay in the fields, so this pass still uses the old
            // token and base URL. The next run reads "loggedOut" and an empty URL.
            loggedOutView();
        }
        // Both category loaders write the same "mCategories0" key. Whichever fills it first
        // supplies the list to later calls of either method until the next refresh clears it.
        if (classID == -1) {
            getDemoCategories0();
        } else {
            getCategories0();
        }
        // Visibility by class. With 0, the subject list is hidden. With -1, the subject list and
        // the top-course list with its label are hidden. With any positive id, the top courses,
        // both labels' lists and the category list are hidden, leaving only subjects.
        if (classID == 0) {
            recyclerViewForCategories.setVisibility(View.GONE);
        } else if (classID == -1) {

            recyclerViewForCategories.setVisibility(View.GONE);
            topCourseLabel.setVisibility(View.GONE);
            recyclerViewForTopCourses.setVisibility(View.GONE);
        } else {
            topCourseLabel.setVisibility(View.GONE);
            tv_all_course.setVisibility(View.GONE);
            recyclerViewForTopCourses.setVisibility(View.GONE);
            recyclerViewForCategories0.setVisibility(View.GONE);
        }
        // Live mode hides the top-course section for any class, on top of the rules above.
        if (MainActivity.islivee) {

            topCourseLabel.setVisibility(View.GONE);
            tv_all_course.setVisibility(View.GONE);
            recyclerViewForTopCourses.setVisibility(View.GONE);
        }
    }
    /**
     * Shared preference handle that changes file. init points it at Helpers.SHARED_PREF, then
     * getSubjects points it at the default file, and the subject methods read and write through it
     * after that.
     */
    public SharedPreferences preferences;

    @Override
    public void onResume() {
        super.onResume();
        // Read from Helpers.SHARED_PREF, as init does: getSubjects has pointed preferences at the
        // default file. When online, the refresh below runs init again, which reloads classID.
        classID = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getInt("class", 0);
        // Shop mode overrides any stored class with -1, the same rule init applies.
        classID = MainActivity.isShop ? -1 : classID;
        // Runs the refresh listener: a toast when offline, otherwise clear the cache and reload.
        // onResume follows onCreateView, so on first display the screen loads once from the cache
        // and then, when online, again from the network.
        refreshView.callOnClick();
    }

    /**
     * Binds the views, reads the session values, loads the logo and starts the first data load.
     * Views must be bound before any loader runs, since the cached paths touch them synchronously.
     */
    private void init(View view) {
        CourseFragmentView = view.findViewById(R.id.CourseFragmentView);
        progressBar = view.findViewById(R.id.progressBar);
        showSearchBoxButton = view.findViewById(R.id.showSearchBarButton);
        recyclerViewForTopCourses = view.findViewById(R.id.recyclerViewForTopCourses);
        recyclerViewForCategories0 = view.findViewById(R.id.recyclerViewForCategories0);
        hideSearchBoxButton = view.findViewById(R.id.hideSearchBarButton);
        backButton = view.findViewById(R.id.backButton);
        tv_all_course = view.findViewById(R.id.tv_all_course);
        applicationLogo = view.findViewById(R.id.applicationLogo);
        topCourseLabel = view.findViewById(R.id.topCourseLabel);
        searchStringInputField = view.findViewById(R.id.searchStringInputField);

        // Session values come from the app's named preference file, not from the default file that
        // the cache uses.
        preferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        authToken = preferences.getString("userToken", "loggedOut");
        Log.d(TAG, "init:  authToken loaded");
        BaseUrl = preferences.getString("baseUrl", "");
        applicationLogoUrl = preferences.getString("applicationLogoUrl", "");
        // Glide loads the logo only when a URL is stored; any exception from starting the load is
        // printed and the logo keeps its layout image.
        if (!applicationLogoUrl.equals("")) {
            try {
                Glide
                        .with(getContext())
                        .asBitmap()
                        .load(applicationLogoUrl)
                        .into(applicationLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The back button is never shown on this screen.
        backButton.setVisibility(View.GONE);
        // The keyboard's search action runs the search with the typed text.
        searchStringInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchCourse();
                    return true;
                }
                return false;
            }
        });

        // The "class" preference defaults to 0 when absent.
        classID = preferences.getInt("class", 0);

        classID = MainActivity.isShop ? -1 : classID;

        // The non-live path counts courses per subject. The live path counts live classes instead,
        // and both end up calling getSubCategories.
        if (!MainActivity.islivee) {
            getSubjects(classID);
        } else {
            Log.d(TAG, "init: getliveCategories first");
            getliveCategories();
        }
    }

    /**
     * Opens Helpers.SHARED_PREF afresh rather than using the preferences field, because that field
     * may already point at the default file.
     */
    private boolean isLoggedIn() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("userValidity", 0) == 1;
    }

    /**
     * Shows the screen for a signed-in user and loads top courses unless the fragment is for live
     * classes.
     */
    private void loggedInView(View view) {

        if (!isForLiveClasses) {
            getTopCourses();
        }
        CourseFragmentView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the session keys, then the whole cache file, then hides the screen. Any loader
     * already running still completes and writes its JSON into the emptied cache.
     */
    private void loggedOutView() {
        clearAllTheSharedPreferencesValues();
        clearrefreshSharedPreferencesValues();
        CourseFragmentView.setVisibility(View.GONE);
    }

    /**
     * Uses a SpinKit Circle as the indeterminate drawable and shows the spinner.
     */
    private void initProgressBar(View view) {
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Lays top courses out horizontally when there is at least one; an empty list hides the
     * top-course view instead.
     */
    private void initTopCourseRecyclerView() {

        if (mtopCourse.size() > 0) {
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            recyclerViewForTopCourses.setLayoutManager(layoutManager);
            Log.d(TAG, "initTopCourseRecyclerView: defaultImageUrl" + defaultImageUrl);
            // create an Object for Adapter
            TopCourseAdapter adapter = new TopCourseAdapter(getActivity(), mtopCourse, "2131230888");
            // notify the adapter
            adapter.notifyDataSetChanged();
            // set the adapter
            recyclerViewForTopCourses.setAdapter(adapter);
            recyclerViewForTopCourses.hasFixedSize();
        } else {
            recyclerViewForTopCourses.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the subject list adapter. Outside live mode it gets mSubjects with SubjectCourses
     * counts. In live mode it also gets liveclasseshash0, and only when that map has entries. It
     * then attaches whatever adapter the field holds and hides both spinners. It runs more than
     * once per load: once after the counts arrive and once more after getSubCategories fills
     * mSubjects.
     */
    private void initCategoryListRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        if (!MainActivity.islivee) {
            adapter = new CourseSubjectsAdapter(getContext(), mSubjects, classID, SubjectCourses, "2131230888");
        } else {
            Log.d(TAG, "initCategoryListRecyclerView: live classes for class id not equal to 0");
            if (liveclasseshash0.size() == 0) {
                Log.d(TAG, "initCategoryListRecyclerView: liveclasseshash0.size() == 0 ");

            } else {
                recyclerViewForCategories.setVisibility(View.VISIBLE);
                Log.d(TAG, "initCategoryListRecyclerView: mSubjects " + mSubjects + "\n" + "liveclasseshash0  " + liveclasseshash0);
                Log.d(TAG, "initCategoryListRecyclerView: " + liveclasseshash0);

                Log.d(TAG, "initCategoryListRecyclerView: else liveclasseshash0.size() != 0");

                adapter = new CourseSubjectsAdapter(getContext(), mSubjects, classID, SubjectCourses, liveclasseshash0, "2131230888");
            }

        }
        // A view cache size of 0 makes rows that scroll out go to the recycled pool and be bound
        // again when they return.
        recyclerViewForCategories.setItemViewCacheSize(0);
        recyclerViewForCategories.setAdapter(adapter);
        recyclerViewForCategories.setLayoutManager(linearLayoutManager);
        // MainActivity.progressBar is a static view of the activity, so its spinner is hidden here
        // as well.
        MainActivity.progressBar.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }


    /**
     * Builds the category list adapter. In live mode it needs both liveclasseshash and mCategory
     * to be non-empty, otherwise it returns and leaves both spinners as they are. For a positive
     * class in live mode liveclasseshash stays empty, so this list is not built; it is hidden for
     * that case anyway.
     */
    public void initCategoryListRecyclerView0() {
        if (MainActivity.islivee) {
            if (liveclasseshash.size() == 0) {
                return;
            }
            if (mCategory.size() == 0) return;
            // This adapter receives the per-category live-class counts alongside the categories.
            CategoryAdapter adapter = new CategoryAdapter(getActivity(), mCategory, liveclasseshash, "2131230888");
            recyclerViewForCategories0.setItemViewCacheSize(0);
            recyclerViewForCategories0.setAdapter(adapter);
            recyclerViewForCategories0.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            MainActivity.progressBar.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            // The non-live path leaves the spinner to its callers, which hide it after calling
            // setHeight.
            CategoryAdapter adapter = new CategoryAdapter(getActivity(), mCategory, "2131230888");
            recyclerViewForCategories0.setItemViewCacheSize(0);
            recyclerViewForCategories0.setAdapter(adapter);
            recyclerViewForCategories0.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

    }

    /**
     * Sets the subject list's minimum height to 40 dp per row plus 10 dp, converted to pixels. For
     * example, 3 rows give 3 * 40 + 10 = 130 dp.
     */
    private void setHeight(int size) {
        int y = size * 40 + 10;
        y = Helpers.convertDpToPixel(y);
        recyclerViewForCategories.getLayoutParams();
        recyclerViewForCategories.setMinimumHeight(y);
        recyclerViewForCategories.requestLayout();

    }

    /**
     * Loads top courses from "mTopCourses" in the default preferences, or from the API when that
     * key is empty. A reply replaces the list, saves it back as JSON and rebuilds the horizontal
     * list.
     */
    private void getTopCourses() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);

        // An empty string means the key was never written, or was cleared by a refresh.
        if (prefs.getString("mTopCourses", "").equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            // A new list is created before the request, so the adapter built from the old list is
            // not modified while the call is in flight.
            mtopCourse = new ArrayList<>();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Api api = retrofit.create(Api.class);
            Call<List<CourseSchema>> listCall = api.getTopCourses();
            listCall.enqueue(new Callback<List<CourseSchema>>() {
                @Override
                public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                    if (response != null) {
                        Log.d("Size of response", response.toString());
                        Log.d("apiCall", "hello");
                        List<CourseSchema> listOfCourses = response.body();
                        if (listOfCourses != null) {
                            mtopCourse.clear();
                            for (CourseSchema m : listOfCourses) {
                                // Null entries in the reply are skipped.
                                if (m == null) {
                                    continue;
                                }
                                mtopCourse.add(new Course(m.getId(), m.getTitle(), m.getThumbnail(), m.getLanguage(), m.getPrice(), m.getInstructorName(), m.getRating(), m.getNumberOfRatings(), m.getTotalEnrollment(), m.getShareableLink(), m.getCourseOverviewProvider(), m.getCourseOverviewUrl()));
                            }

                        } else {
                            topCoursesRetryCount++;
                            // Retry limit: topCoursesRetryCount starts at 0, so a null body triggers at most two
                            // more calls, and the third null hides the spinner. The counter is a
                            // field that is never reset, so the limit spans the fragment's life
                            // rather than one refresh.
                            if (topCoursesRetryCount < 3) {
                                // This retry starts before the cache write below, so it still
                                // finds the key empty and sends a new request.
                                getTopCourses();
                            }
                            if (topCoursesRetryCount == 3) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                        // The current list is saved even after a null body. An empty list is
                        // stored as "[]", which is non-empty, so later calls read that empty list
                        // from the cache until a refresh clears it.
                        String json = new Gson().toJson(mtopCourse);
                        prefs.edit().putString("mTopCourses", json).apply();
                        initTopCourseRecyclerView();
                        Log.d("Course Done", "done");

                    }
                }

                @Override
                public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                    // On failure the cache key stays empty, so the next load requests again.
                    Log.d(TAG, "Top Course Fetched Failed");
                    progressBar.setVisibility(View.INVISIBLE);

                }
            });
        } else {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<Course>, which
            // Gson needs to rebuild Course objects rather than maps.
            String json = prefs.getString("mTopCourses", "");
            Type type = new TypeToken<ArrayList<Course>>() {
            }.getType();
            mtopCourse = new Gson().fromJson(json, type);
            initTopCourseRecyclerView();
        }

    }

    /**
     * Category loader for shop mode (classID -1), calling getDemoCategories. Apart from the
     * endpoint it behaves like getCategories0 and fills the same cache key.
     */
    public void getDemoCategories0() {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        if (!prefs.getString("mCategories0", "").equals("")) {
            String json = prefs.getString("mCategories0", "");
            Type type = new TypeToken<ArrayList<Category>>() {
            }.getType();
            // Gson replaces mCategory with a new list, so adapters built earlier keep the old one
            // until initCategoryListRecyclerView0 builds a new adapter.
            mCategory = new Gson().fromJson(json, type);
            initCategoryListRecyclerView0();
            setHeight(mCategory.size());
            progressBar.setVisibility(View.INVISIBLE);
            Log.d(TAG, "getCategories0: if condition");

        } else {
            Log.d(TAG, "getCategories0: else condition");
            progressBar.setVisibility(View.VISIBLE);
            mCategory = new ArrayList<>();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Api api = retrofit.create(Api.class);
            // The endpoint's argument is passed as given; the reply shape matches the one from
            // getCategories.
            Call<List<CategorySchema>> listCall = api.getDemoCategories(1);
            listCall.enqueue(new Callback<List<CategorySchema>>() {
                @Override
                public void onResponse(Call<List<CategorySchema>> call, Response<List<CategorySchema>> response) {
                    if (response != null) {
                        List<CategorySchema> listOfCategory = response.body();
                        if (listOfCategory != null) {
                            mCategory.clear();
                            for (CategorySchema m : listOfCategory) {
                                // For classID -1, a name is stored only if some category carries
                                // id -1.
                                if (m.getId() == classID.intValue()) {
                                    classname = m.getName();
                                    prefs.edit().putString("rrclassnames", classname).apply();
                                }
                                if (m == null) continue;
                                mCategory.add(new Category(m.getId(), m.getName(), m.getThumbnail(), m.getNumberOfCourses()));
                            }

                        } else {
                            categoriesRetryCount++;
                            // categoriesRetryCount is shared with getCategories0, so null bodies from both
                            // methods count toward the same limit.
                            if (categoriesRetryCount < 3) {
                                getDemoCategories0();
                            }
                            if (categoriesRetryCount == 3) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                        Log.d(TAG, "onResponse: getCategories0 mCategory" + String.valueOf(mCategory));
                        String json = new Gson().toJson(mCategory);
                        prefs.edit().putString("mCategories0", json).apply();
                        // The category list is rebuilt first; setHeight then sizes
                        // recyclerViewForCategories, the subject list, using the category count.
                        initCategoryListRecyclerView0();
                        setHeight(mCategory.size());
                        Log.d("Done", " category done");
                    }
                }

                @Override
                public void onFailure(Call<List<CategorySchema>> call, Throwable t) {
                    Log.d(TAG, "CategorySchema Fetching Failed");
                    progressBar.setVisibility(View.INVISIBLE);

                }
            });
        }

    }

    /**
     * Category loader for every classID other than -1. It reads "mCategories0" from the default
     * preferences or requests getCategories, then records the name of the selected class and
     * rebuilds the category list.
     */
    public void getCategories0() {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        if (!prefs.getString("mCategories0", "").equals("")) {
            String json = prefs.getString("mCategories0", "");
            Type type = new TypeToken<ArrayList<Category>>() {
            }.getType();
            // Gson returns null when the stored JSON is the text "null"; a list written from
            // mCategory is never null, so the cache here holds an array.
            mCategory = new Gson().fromJson(json, type);
            initCategoryListRecyclerView0();
            setHeight(mCategory.size());
            progressBar.setVisibility(View.INVISIBLE);

        } else {
            progressBar.setVisibility(View.VISIBLE);
            mCategory = new ArrayList<>();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Api api = retrofit.create(Api.class);
            Call<List<CategorySchema>> listCall = api.getCategories();
            listCall.enqueue(new Callback<List<CategorySchema>>() {
                @Override
                public void onResponse(Call<List<CategorySchema>> call, Response<List<CategorySchema>> response) {
                    if (response != null) {
                        List<CategorySchema> listOfCategory = response.body();
                        if (listOfCategory != null) {
                            mCategory.clear();
                            for (CategorySchema m : listOfCategory) {
                                // For classID 0 the name changes only if a category has id 0.
                                if (m.getId() == classID.intValue()) {
                                    classname = m.getName();
                                    prefs.edit().putString("rrclassnames", classname).apply();
                                }
                                if (m == null) {
                                    continue;
                                }
                                mCategory.add(new Category(m.getId(), m.getName(), m.getThumbnail(), m.getNumberOfCourses()));
                            }

                        } else {
                            categoriesRetryCount++;
                            if (categoriesRetryCount < 3) {
                                // The retry runs before this reply saves its list, so the key is
                                // still empty and a new request goes out. Two more attempts at
                                // most, shared with getDemoCategories0.
                                getCategories0();
                            }
                            if (categoriesRetryCount == 3) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                        String json = new Gson().toJson(mCategory);
                        prefs.edit().putString("mCategories0", json).apply();
                        initCategoryListRecyclerView0();
                        setHeight(mCategory.size());
                        Log.d("Done", " category done");
                    }
                }

                @Override
                public void onFailure(Call<List<CategorySchema>> call, Throwable t) {
                    Log.d(TAG, "CategorySchema Fetching Failed");
                    progressBar.setVisibility(View.INVISIBLE);

                }
            });
        }
    }

    /**
     * Loads live-class counts. The "mLiveClass" cache is used when present. Otherwise classID 0
     * calls the public endpoint and any other value calls the token-authenticated one. After the
     * counts, it builds the subject list, loads subcategories, builds the category list and sets
     * the height, in that order.
     */
    private void getliveCategories() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        if (!prefs.getString("mLiveClass", "").equals("")) {
            String json = prefs.getString("mLiveClass", "");
            // The stored JSON object has string keys. With classID 0, Gson parses them into
            // Integer category ids; otherwise they stay as String subcategory ids.
            if (classID == 0) {
                Type type = new TypeToken<Hashtable<Integer, Integer>>() {
                }.getType();
                liveclasseshash = new Gson().fromJson(json, type);
            } else {

                Type type = new TypeToken<Hashtable<String, Integer>>() {
                }.getType();
                liveclasseshash0 = new Gson().fromJson(json, type);
                // For a positive class the subject list is built at once with the cached counts;
                // getSubCategories below rebuilds it when it has subjects.
                initCategoryListRecyclerView();
            }

            getSubCategories();
            initCategoryListRecyclerView0();
            progressBar.setVisibility(View.INVISIBLE);
            // classNames size decides the height here; with an empty list setHeight gives 10 dp.
            setHeight(classNames.size());

        } else if (classID == 0) {
            progressBar.setVisibility(View.VISIBLE);

            // mCategory is refilled by getCategories0 or getDemoCategories0, which allBasicFunc
            // calls after init.
            mCategory = new ArrayList<>();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Api api = retrofit.create(Api.class);
            // Used only for classID 0; no token is sent.
            Call<List<LiveClassesDTO>> listCall = api.getLiveClassesForClassIsZero();
            listCall.enqueue(new Callback<List<LiveClassesDTO>>() {
                @Override
                public void onResponse(Call<List<LiveClassesDTO>> call, Response<List<LiveClassesDTO>> response) {
                    if (response != null) {
                        List<LiveClassesDTO> liveclassList = response.body();
                        Log.d(TAG, "onResponse: " + String.valueOf(response.body()));
                        if (liveclassList != null) {

                            // Both maps are cleared before counting, so a retry or a second reply
                            // starts from zero instead of adding to old counts.
                            liveclasseshash.clear();
                            liveclasseshash0.clear();
                            // Entries without a subcategory id or a category are not counted.
                            for (LiveClassesDTO l : liveclassList) {
                                if (l.getSubCategoryId() == null) {
                                    continue;
                                }
                                if (l.getCategory() == null) {
                                    continue;
                                }
                                if (l.getSubCategoryId() == null) {
                                    continue;
                                }


                                if (classID == 0) {
                                    if (TextUtils.isEmpty(l.getCategoryId())) {
                                        continue;
                                    }
                                    // Counts per category id. Category ids "4", "4", "7" give
                                    // {4=2, 7=1}. Integer.valueOf throws NumberFormatException for
                                    // an id that is not a decimal integer.
                                    if (liveclasseshash.containsKey(Integer.valueOf(l.getCategoryId()))) {
                                        courseCount = liveclasseshash.get(Integer.valueOf(l.getCategoryId()));
                                        courseCount++;
                                        liveclasseshash.put(Integer.valueOf(l.getCategoryId()), courseCount);
                                    } else {
                                        liveclasseshash.put(Integer.valueOf(l.getCategoryId()), 1);
                                    }
                                    // The cache is rewritten after every counted entry, so after
                                    // the loop it holds the complete map.
                                    String json = new Gson().toJson(liveclasseshash);
                                    prefs.edit().putString("mLiveClass", json).apply();

                                } else {

                                    Log.d(TAG, "onResponse: else condition of api that class id not equal to 0");
                                    // Only entries whose category id equals the selected class as
                                    // a string are counted, so class 12 matches "12" but not
                                    // "012".
                                    if (TextUtils.isEmpty(l.getCategoryId()) || !l.getCategoryId().equals(String.valueOf(classID))) {
                                        continue;
                                    }

                                    // Counted per subcategory id, kept as the String the API
                                    // returned.
                                    if (liveclasseshash0.containsKey(l.getSubCategoryId())) {
                                        courseCount = liveclasseshash0.get(l.getSubCategoryId());
                                        courseCount++;
                                        liveclasseshash0.put(l.getSubCategoryId(), courseCount);
                                    } else {
                                        liveclasseshash0.put(l.getSubCategoryId(), 1);
                                    }
                                    Log.d(TAG, "onResponse: liveclasseshash0" + liveclasseshash0);
                                    String json = new Gson().toJson(liveclasseshash0);
                                    prefs.edit().putString("mLiveClass", json).apply();

                                }
                            }
                        } else {
                            liveCategoriesRetryCount++;
                            if (liveCategoriesRetryCount < 3) {
                                // The cache key is still empty on this path, so each retry sends a
                                // new request; two more at most.
                                getliveCategories();
                            }
                            if (liveCategoriesRetryCount == 3) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Runs after a null body as well, so the lists are built from whatever the
                        // maps and mSubjects hold at that point.
                        initCategoryListRecyclerView();
                        getSubCategories();
                        initCategoryListRecyclerView0();
                        setHeight(classNames.size());
                    }
                }

                @Override
                public void onFailure(Call<List<LiveClassesDTO>> call, Throwable t) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });


        } else {
            // Used for every classID other than 0, including -1.
            progressBar.setVisibility(View.VISIBLE);

            mCategory = new ArrayList<>();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Api api = retrofit.create(Api.class);
            // The stored token is sent, which is "loggedOut" when no session exists.
            Call<List<LiveClassesDTO>> listCall = api.getLiveClasses(authToken);
            listCall.enqueue(new Callback<List<LiveClassesDTO>>() {
                @Override
                public void onResponse(Call<List<LiveClassesDTO>> call, Response<List<LiveClassesDTO>> response) {
                    if (response != null) {
                        List<LiveClassesDTO> liveclassList = response.body();
                        if (liveclassList != null) {

                            liveclasseshash.clear();
                            liveclasseshash0.clear();
                            for (LiveClassesDTO l : liveclassList) {
                                if (l.getSubCategoryId() == null) {
                                    continue;
                                }
                                if (l.getCategory() == null) {
                                    continue;
                                }
                                if (l.getSubCategoryId() == null) {
                                    continue;
                                }


                                // Here -1 joins 0 and is counted per category into
                                // liveclasseshash.
                                if (classID == 0 || classID == -1) {

                                    if (TextUtils.isEmpty(l.getCategoryId())) {
                                        continue;
                                    }
                                    if (liveclasseshash.containsKey(Integer.valueOf(l.getCategoryId()))) {
                                        courseCount = liveclasseshash.get(Integer.valueOf(l.getCategoryId()));
                                        courseCount++;
                                        liveclasseshash.put(Integer.valueOf(l.getCategoryId()), courseCount);
                                    } else {
                                        liveclasseshash.put(Integer.valueOf(l.getCategoryId()), 1);
                                    }
                                    String json = new Gson().toJson(liveclasseshash);
                                    prefs.edit().putString("mLiveClass", json).apply();

                                } else {
                                    Log.d(TAG, "onResponse: else condition of api that class id not equal to 0");
                                    // Same class filter as the public branch: string comparison of
                                    // the category id with classID.
                                    if (TextUtils.isEmpty(l.getCategoryId()) || !l.getCategoryId().equals(String.valueOf(classID))) {
                                        continue;
                                    }
                                    if (liveclasseshash0.containsKey(l.getSubCategoryId())) {
                                        courseCount = liveclasseshash0.get(l.getSubCategoryId());
                                        courseCount++;
                                        liveclasseshash0.put(l.getSubCategoryId(), courseCount);
                                    } else {
                                        liveclasseshash0.put(l.getSubCategoryId(), 1);
                                    }
                                    Log.d(TAG, "onResponse: liveclasseshash0" + liveclasseshash0);
                                    String json = new Gson().toJson(liveclasseshash0);
                                    // After the loop "mLiveClass" holds String subcategory keys,
                                    // matching the map type the cached path parses for a positive
                                    // class.
                                    prefs.edit().putString("mLiveClass", json).apply();

                                }
                            }
                        } else {
                            liveCategoriesRetryCount++;
                            if (liveCategoriesRetryCount < 3) {
                                // Shares liveCategoriesRetryCount with the public branch, so null
                                // bodies from both count toward the same limit.
                                getliveCategories();
                            }
                            if (liveCategoriesRetryCount == 3) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Same follow-up order as the public branch: subject list, subcategories,
                        // category list, height.
                        initCategoryListRecyclerView();
                        getSubCategories();
                        initCategoryListRecyclerView0();
                        setHeight(classNames.size());
                    }
                }

                @Override
                public void onFailure(Call<List<LiveClassesDTO>> call, Throwable t) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Counts courses per subject for a class. The course list is cached per class under classId +
     * "getCoursesss"; class -1 uses the demo courses under "getDemoCourses". The cache is used
     * when present, otherwise the API is requested. From here on the preferences field refers to
     * the default file.
     */
    private void getSubjects(int classId) {
        preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        Log.d(TAG, "getSubjects: categoryId" + classId);


        if (classId == -1) {
            // Shop mode ignores connectivity: with no cache it requests the demo courses directly.
            if (!preferences.getString("getDemoCourses", "").equals("")) {
                fetchDemosubjectcourse(classId);

                Log.d(TAG, "getSubjects: if condition");
            } else {

                demoCourseApi(classId);
                Log.d(TAG, "getSubjects: else condition");
            }
        } else {
            // Example key: class 12 reads "12getCoursesss".
            if (!preferences.getString(classId + "getCoursesss", "").equals("")) {
                fetchsubjectcourse(classId);
            } else {
                // Offline with no cached list: a toast, and nothing is counted or requested.
                if (!MainActivity.checkconnection()) {
                    Toast.makeText(MainActivity.context, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                } else {
                    apicall(classId);
                }
            }
        }

    }

    /**
     * Rebuilds SubjectCourses from the cached demo course list, then loads subcategories, sizes
     * the subject list and hides the spinner.
     */
    private void fetchDemosubjectcourse(int classId) {
        String json = preferences.getString("getDemoCourses", "");
        Type type = new TypeToken<List<CourseSchema>>() {
        }.getType();
        // The TypeToken gives Gson the element type CourseSchema; without it the elements would
        // come back as maps.
        List<CourseSchema> listOfCourses = new Gson().fromJson(json, type);
        if (listOfCourses != null) {
            SubjectCourses.clear();
            for (CourseSchema m : listOfCourses) {
                if (m == null) {
                    continue;
                }
                if (m.getSubCategoryId() == null) {
                    continue;
                }
                // Counts per subcategory id. Ids "3", "3", "5" give {3=2, 5=1}. A non-numeric id
                // makes Integer.valueOf throw NumberFormatException.
                if (SubjectCourses.containsKey(Integer.valueOf(m.getSubCategoryId()))) {
                    courseCount = SubjectCourses.get(Integer.valueOf(m.getSubCategoryId()));
                    courseCount++;
                    SubjectCourses.put(Integer.valueOf(m.getSubCategoryId()), courseCount);
                } else {
                    SubjectCourses.put(Integer.valueOf(m.getSubCategoryId()), 1);
                }
            }
            // getSubCategories builds the subject list, and its adapter reads SubjectCourses, so
            // the counts are filled before it is called.
            getSubCategories();
            setHeight(mSubjects.size());
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            // A null list comes from stored JSON "null", which Gson writes for a null body. That
            // key is non-empty, so each retry through getSubjects rereads the cache without a
            // request, and the third null hides the spinner.
            subjectCoursesRetryCount++;
            if (subjectCoursesRetryCount < 3) {
                getSubjects(classId);
            }
            if (subjectCoursesRetryCount == 3) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Requests the demo course list with 200-second connect, read and write timeouts. It stores
     * the raw body as JSON under "getDemoCourses" and then counts from that cache.
     */
    private void demoCourseApi(int classId) {
        final OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(200, TimeUnit.SECONDS).readTimeout(200, TimeUnit.SECONDS).writeTimeout(200, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/").client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<List<CourseSchema>> call = api.getDemoCourses();
        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                if (response != null) {
                    List<CourseSchema> listOfCourses = response.body();
                    // A null body is stored as the JSON text "null".
                    String json = new Gson().toJson(listOfCourses);
                    preferences.edit().putString("getDemoCourses", json).apply();
                    fetchDemosubjectcourse(classId);
                }
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                // On failure only a toast is shown; the cache key stays empty, so the next load
                // requests again.
                Toast.makeText(MainActivity.context, "weak internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the course list of one class with 200-second timeouts. It stores the body under the
     * per-class key and then counts from that cache, the same flow as demoCourseApi.
     */
    private void apicall(int classId) {
        progressBar.setVisibility(View.VISIBLE);
        final OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(200, TimeUnit.SECONDS).readTimeout(200, TimeUnit.SECONDS).writeTimeout(200, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/").client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // The class id is captured by the callback, so the reply is stored under the key of the
        // class requested even if classID has changed since.
        Call<List<CourseSchema>> call = api.getCourses(classId);
        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                if (response != null) {
                    List<CourseSchema> listOfCourses = response.body();
                    String json = new Gson().toJson(listOfCourses);
                    // Example: a reply for class 12 is written to "12getCoursesss", the key
                    // getSubjects and fetchsubjectcourse read.
                    preferences.edit().putString(classId + "getCoursesss", json).apply();
                    fetchsubjectcourse(classId);
                }
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                Toast.makeText(MainActivity.context, "weak internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds SubjectCourses from the cached course list of the class, then loads subcategories,
     * sizes the subject list and hides the spinner.
     */
    private void fetchsubjectcourse(int classId) {
        String json = preferences.getString(classId + "getCoursesss", "");
        Type type = new TypeToken<List<CourseSchema>>() {
        }.getType();
        List<CourseSchema> listOfCourses = new Gson().fromJson(json, type);
        if (listOfCourses != null) {
            SubjectCourses.clear();
            for (CourseSchema m : listOfCourses) {
                if (m == null) {
                    continue;
                }
                if (m.getSubCategoryId() == null) {
                    continue;
                }
                // Counts courses per subcategory id in the same way as the demo path.
                if (SubjectCourses.containsKey(Integer.valueOf(m.getSubCategoryId()))) {
                    courseCount = SubjectCourses.get(Integer.valueOf(m.getSubCategoryId()));
                    courseCount++;
                    SubjectCourses.put(Integer.valueOf(m.getSubCategoryId()), courseCount);
                } else {
                    SubjectCourses.put(Integer.valueOf(m.getSubCategoryId()), 1);
                }
            }
            // The subject list is built only after SubjectCourses holds the new counts.
            getSubCategories();
            setHeight(mSubjects.size());
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            subjectCoursesRetryCount++;
            // Retries go through getSubjects, which calls the API only when the cache key is
            // empty. subjectCoursesRetryCount is shared with fetchDemosubjectcourse.
            if (subjectCoursesRetryCount < 3) {
                getSubjects(classId);
            }
            if (subjectCoursesRetryCount == 3) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Subjects are cached under the single key "mSubjects", whatever the class, until a refresh
     * clears it. A positive classID requests getSubCategories with the token. 0 and -1 request
     * getSubCategoriesForClassIDZero with the class id and no token.
     */
    private void getSubCategories() {
        // fetch the data from shared Preference and if it is empty then
        // call api
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        if (!prefs.getString("mSubjects", "").equals("")) {
            System.out.println("fetching from preference: getSubCategories()");
            String json = prefs.getString("mSubjects", "");
            Type type = new TypeToken<ArrayList<Category>>() {
            }.getType();
            mSubjects = new Gson().fromJson(json, type);
            // On the cached path the height is set before the list is rebuilt; the network paths
            // set no height here.
            setHeight(mSubjects.size());
            initCategoryListRecyclerView();
            progressBar.setVisibility(View.INVISIBLE);

        } else {
            Log.d(TAG, "getSubCategories: ");
            Log.d(TAG, "getSubCategories: classID course fragment " + classID + "\n");
            // Any class other than 0 and -1 uses the authenticated endpoint.
            if (classID != 0 && classID != -1) {
                Log.d(TAG, "getSubCategories: classID");
                progressBar.setVisibility(View.VISIBLE);
                final OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(200, TimeUnit.SECONDS).readTimeout(200, TimeUnit.SECONDS).writeTimeout(200, TimeUnit.SECONDS).build();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(BaseUrl + "api/").client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                Api api = retrofit.create(Api.class);
                Call<List<CategorySchema>> listCall = api.getSubCategories(authToken, classID);
                Log.d(TAG, "getSubCategories: classID " + classID);
                listCall.enqueue(new Callback<List<CategorySchema>>() {
                    @Override
                    public void onResponse(Call<List<CategorySchema>> call, Response<List<CategorySchema>> response) {
                        if (response != null) {
                            Log.d(TAG, "SubCategories fetched successfully");
                            List<CategorySchema> categorySchemas = response.body();
                            if (categorySchemas != null) {
                                mSubjects.clear();
                                for (CategorySchema m : categorySchemas) {
                                    if (m == null) {
                                        continue;
                                    }
                                    System.out.println("CourseSubjects : " + m.getId() + " " + m.getName() + " " + m.getParent() + " " + m.getThumbnail());
                                    // Each subject is created with a count of 0; the adapter takes
                                    // the course or live-class count from the maps passed to it.
                                    mSubjects.add(new Category(m.getId(), m.getName(), m.getThumbnail(), 0));
                                }
                                String json = new Gson().toJson(mSubjects);
                                // Saving before the list is built means the next call in this
                                // load, from any loader, reads these subjects from the cache.
                                prefs.edit().putString("mSubjects", json).apply();
                                initCategoryListRecyclerView();
                            } else {
                                // A null body writes nothing, so the key stays empty and each
                                // retry sends a new request; two more at most, shared with the
                                // other branch.
                                subCategoriesRetryCount++;
                                if (subCategoriesRetryCount < 3) {
                                    getSubCategories();
                                }
                                if (subCategoriesRetryCount == 3) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CategorySchema>> call, Throwable t) {
                        // On failure only a toast is shown; the spinner keeps its state.
                        Toast.makeText(MainActivity.context, "weak internet connection ", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                Log.d(TAG, "getSubCategories: classID==-1");
                progressBar.setVisibility(View.VISIBLE);
                final OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(200, TimeUnit.SECONDS).readTimeout(200, TimeUnit.SECONDS).writeTimeout(200, TimeUnit.SECONDS).build();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(BaseUrl + "api/").client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                Api api = retrofit.create(Api.class);
                // The class id, 0 or -1, is passed as the endpoint argument.
                Call<List<CategorySchema>> listCall = api.getSubCategoriesForClassIDZero(classID);
                Log.d(TAG, "getSubCategories: classID " + classID);
                listCall.enqueue(new Callback<List<CategorySchema>>() {
                    @Override
                    public void onResponse(Call<List<CategorySchema>> call, Response<List<CategorySchema>> response) {
                        if (response != null) {
                            Log.d(TAG, "SubCategories fetched successfully");
                            List<CategorySchema> categorySchemas = response.body();
                            Log.d(TAG, "onResponse: " + String.valueOf(response.body()));
                            Log.d(TAG, "onResponse: categorySchemas " + categorySchemas);


                            if (categorySchemas != null) {
                                Log.d(TAG, "onResponse: categorySchemas != null" + categorySchemas);
                                mSubjects.clear();
                                for (CategorySchema m : categorySchemas) {
                                    if (m == null) {
                                        continue;
                                    }
                                    System.out.println("CourseSubjects : " + m.getId() + " " + m.getName() + " " + m.getParent() + " " + m.getThumbnail());
                                    mSubjects.add(new Category(m.getId(), m.getName(), m.getThumbnail(), 0));
                                    Log.d(TAG, "onResponse: mSubjects" + String.valueOf(mSubjects));
                                    Log.d(TAG, "onResponse:  m.getId()" + m.getId());
                                }
                                String json = new Gson().toJson(mSubjects);
                                prefs.edit().putString("mSubjects", json).apply();
                                // Rebuilding the list here also hides both spinners.
                                initCategoryListRecyclerView();
                            } else {
                                subCategoriesRetryCount++;
                                if (subCategoriesRetryCount < 3) {
                                    getSubCategories();
                                }
                                if (subCategoriesRetryCount == 3) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CategorySchema>> call, Throwable t) {
                        // As in the other branch, failure only shows a toast.
                        Toast.makeText(MainActivity.context, "weak internet connection ", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }
    }


    /**
     * Removes the session keys from Helpers.SHARED_PREF, each with its own editor. commit writes
     * synchronously; "class" is removed with apply, which writes in the background.
     */
    private void clearAllTheSharedPreferencesValues() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("userId").commit();
        sharedPreferences.edit().remove("userValidity").commit();
        sharedPreferences.edit().remove("userFirstName").commit();
        sharedPreferences.edit().remove("userLastName").commit();
        sharedPreferences.edit().remove("userEmail").commit();
        sharedPreferences.edit().remove("userRole").commit();
        sharedPreferences.edit().remove("userToken").commit();
        sharedPreferences.edit().remove("Courses").commit();
        sharedPreferences.edit().remove("DataLoaded").commit();
        sharedPreferences.edit().remove("baseUrl").commit();
        // After this, init reads classID as 0 until a class is stored again.
        sharedPreferences.edit().remove("class").apply();
        sharedPreferences.edit().remove("applicationLogoUrl").commit();
    }

    /**
     * Clears the entire default preference file, which holds every cached list and the
     * "rrclassnames" value.
     */
    private void clearrefreshSharedPreferencesValues() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Reads the field's live Editable and hands it to the search request.
     */
    public void searchCourse() {
        searchString = searchStringInputField.getText();
        getCourseBySearchString(searchString);
    }

    /**
     * Swaps the logo and the show button for the search field, focuses it and asks for the soft
     * keyboard.
     */
    public void showSearchBox(View view) {
        searchStringInputField.setVisibility(View.VISIBLE);
        searchStringInputField.setFocusableInTouchMode(true);
        searchStringInputField.requestFocus();
        applicationLogo.setVisibility(View.GONE);
        showSearchBoxButton.setVisibility(View.GONE);
        hideSearchBoxButton.setVisibility(View.VISIBLE);
        // SHOW_IMPLICIT is a request the system may decline; the field keeps focus either way.
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchStringInputField, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Reverses showSearchBox: hides the field, restores the logo and show button, and closes the
     * keyboard.
     */
    public void hideSearchBox(View view) {
        searchStringInputField.setVisibility(View.GONE);
        applicationLogo.setVisibility(View.VISIBLE);
        showSearchBoxButton.setVisibility(View.VISIBLE);
        hideSearchBoxButton.setVisibility(View.GONE);
        InputMethodManager inputManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                searchStringInputField.getWindowToken(), 0);
    }

    /**
     * Searches courses on the server and opens CoursesActivity with the results. The keyboard is
     * hidden as soon as the request is queued, without waiting for the reply.
     */
    private void getCourseBySearchString(Editable searchString) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // The Editable is passed straight to the API method; the text sent is whatever the field
        // holds when Retrofit builds the request.
        Call<List<CourseSchema>> listCall = api.getCoursesBySearchString(searchString);
        listCall.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                if (response != null) {
                    mCourses = new ArrayList<>();
                    List<CourseSchema> listOfCourses = response.body();
                    if (listOfCourses != null) {
                        for (CourseSchema m : listOfCourses) {
                            if (m == null) {
                                continue;
                            }
                            mCourses.add(new Course(m.getId(), m.getTitle(), m.getThumbnail(), m.getLanguage(), m.getPrice(), m.getInstructorName(), m.getRating(), m.getNumberOfRatings(), m.getTotalEnrollment(), m.getShareableLink(), m.getCourseOverviewProvider(), m.getCourseOverviewUrl()));
                        }
                    }
                    // CoursesActivity opens on any reply, with an empty list when the body is null
                    // or empty.
                    Intent intent = new Intent(getContext(), CoursesActivity.class);
                    // ArrayList is Serializable, so this overload puts the list in the Intent as a
                    // Serializable extra.
                    intent.putExtra("Course", mCourses);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                Toast.makeText(MainActivity.context, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });

        InputMethodManager inputManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                searchStringInputField.getWindowToken(), 0);
    }

    /**
     * Opens CourseSubjects with the live classes whose category equals the clicked name.
     * TextUtils.equals compares null-safely, so a null name matches entries with a null category.
     */
    @Override
    public void onClick(String category) {
        ArrayList<LiveClassesDTO> courses = new ArrayList<>();

        for (LiveClassesDTO c : liveclassesData) {
            if (TextUtils.equals(c.getCategory(), category)) {
                courses.add(c);
            }
        }

        Intent intent = new Intent(getContext(), CourseSubjects.class);
        intent.putExtra("isForLiveClasses", true);
        // putParcelableArrayListExtra only accepts lists of Parcelable elements, so LiveClassesDTO
        // is Parcelable.
        intent.putParcelableArrayListExtra("subjects", courses);
        startActivity(intent);
    }

    /**
     * Default course thumbnail URL, set by getDefaultImages and logged when the top-course list is
     * built.
     */
    private String defaultImageUrl = "";
    private String defaultImageSubjectUrl = "";

    /**
     * Loads six default image URLs. It uses the "MyPrefsFile" preferences when all six keys are
     * non-empty, otherwise it requests them from the API and saves all six. Only the course and
     * category thumbnails are copied into fields.
     */
    private void getDefaultImages() {
        SharedPreferences preferences = getContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        //This is for course and category
        if (!preferences.getString("default_course_thumbnail", "").equals("") &&
                !preferences.getString("default_category_thumbnail", "").equals("") &&
                !preferences.getString("default_institute_thumbnail", "").equals("") &&
                !preferences.getString("default_subject_thumbnail", "").equals("") &&
                !preferences.getString("default_blog_thumbnail", "").equals("") &&
                !preferences.getString("default_institute_logo", "").equals("")
        ) {
            // All six keys must be non-empty for the cache to be used; one empty key sends the
            // request again.
            defaultImageUrl = preferences.getString("default_course_thumbnail", "");
            defaultImageSubjectUrl = preferences.getString("default_category_thumbnail", "");

        } else {
            // This Retrofit builder has no custom client, so the 200-second timeouts of the
            // subject loaders do not apply.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Api api = retrofit.create(Api.class);
            Call<DefaultImagesModel> listCall = api.getDefaultImages();
            listCall.enqueue(new Callback<DefaultImagesModel>() {
                @Override
                public void onResponse(Call<DefaultImagesModel> call, Response<DefaultImagesModel> response) {
                    DefaultImagesModel defaultImagesModel = new DefaultImagesModel();
                    defaultImagesModel = response.body();
                    // The six values are saved only when a body arrived; a single apply writes
                    // them together.
                    if (response != null) {
                        if (defaultImagesModel != null) {
                            editor.putString("default_course_thumbnail", defaultImagesModel.getDefault_course_thumbnail());
                            editor.putString("default_category_thumbnail", defaultImagesModel.getDefault_category_thumbnail());
                            editor.putString("default_institute_thumbnail", defaultImagesModel.getDefault_institute_thumbnail());
                            editor.putString("default_subject_thumbnail", defaultImagesModel.getDefault_subject_thumbnail());
                            editor.putString("default_blog_thumbnail", defaultImagesModel.getDefault_blog_thumbnail());
                            editor.putString("default_institute_logo", defaultImagesModel.getDefault_institute_logo());
                            editor.apply();
                        }
                    }
                    // The fields take the reply's course and category thumbnails even when the
                    // cache was not written.
                    defaultImageUrl = defaultImagesModel.getDefault_course_thumbnail();
                    defaultImageSubjectUrl = defaultImagesModel.getDefault_category_thumbnail();
                    Log.d(TAG, "onResponse: " + defaultImagesModel.getDefault_course_thumbnail());
                    Log.d(TAG, "onResponse: " + defaultImagesModel.getDefault_category_thumbnail());
                    Log.d(TAG, "onResponse: " + defaultImagesModel.getDefault_institute_thumbnail());
                    Log.d(TAG, "onResponse: " + defaultImagesModel.getDefault_subject_thumbnail());
                    Log.d(TAG, "onResponse: " + defaultImagesModel.getDefault_blog_thumbnail());
                    Log.d(TAG, "onResponse: " + defaultImagesModel.getDefault_institute_logo());
                }

                // A failed request changes nothing; the next call tries again because the keys are
                // still empty.
                @Override
                public void onFailure(Call<DefaultImagesModel> call, Throwable t) {

                }
            });
        }

    }


}
