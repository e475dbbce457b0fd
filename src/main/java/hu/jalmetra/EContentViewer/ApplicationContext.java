package hu.jalmetra.EContentViewer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;

import hu.jalmetra.EContentViewer.Pages.PageFactory;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.EContentViewer.db.DAO.MetadataDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.MyApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The application object and the app-wide state of the viewer: the default project, the content
 * language, the stored settings and the caches the screens share.
 */
public class ApplicationContext extends Application {

	public static Activity splashActivity;
	/** Next-page ids of a list content, by content id, loaded once per run. */
	public static SparseArray<ArrayList<Integer>> parentNextPages = new SparseArray<ArrayList<Integer>>();

	private static final String FW_VERSION = "4";
	private static final int DEFAULT_PROJECT = 1;
	private static final String CONTENT_LANG = "hu";
	private static final String KEY_MOBILE_DATA = "Application.YesForMobileData";
	private static final String KEY_AUTO_UPDATE_CHECK = "Application.AutoUpdateCheck";

	private static ApplicationContext instance;
	private static String rssLang;
	private Activity activeActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getAppContext() {
		return instance;
	}

	public static ApplicationContext getInstance() {
		return instance;
	}

	/**
	 * Opens the database, creating the content tables on the first run.
	 */
	public static void initialize() throws Exception {
		DatabaseHandler.getInstance(instance).open();
	}

	public void setActiveActivity(Activity activity) {
		activeActivity = activity;
	}

	/** The app's files folder; project p's files are in getAppPath() + "/" + p + "/files/". */
	public static String getAppPath() {
		return instance.getFilesDir().getAbsolutePath();
	}

	public static Class<?> getContentViewActivityClass() {
		return MyContentViewActivity.class;
	}

	/** The framework version this build reads; a project built for an older one is downloaded again. */
	public static String getFWVersion() {
		return FW_VERSION;
	}

	public static int getDefaultProject() {
		return DEFAULT_PROJECT;
	}

	/** The default project's start page in lang (null: the content language), 0 when not installed. */
	public static int getFirstPageId(String lang) {
		Project project = ProjectDAO.getInstance(instance).selectByPriKey(getDefaultProject(), lang == null ? getContentLang() : lang);
		return project == null ? 0 : project.getStart_page();
	}

	/** True while the default project has not been downloaded. */
	public static boolean isFirstRun() {
		return ProjectDAO.getInstance(instance).selectByPriKey(getDefaultProject(), getContentLang()) == null;
	}

	public static String getContentLang() {
		return CONTENT_LANG;
	}

	/** Forces the content language on the application's resources. */
	public static void updateLanguage() {
		Locale locale = new Locale(getContentLang());
		Locale.setDefault(locale);
		Resources res = instance.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static void setRssLang(String lang) {
		rssLang = lang;
	}

	/** The feed language picked last, null until one is picked. */
	public static String getRssLang() {
		return rssLang;
	}

	/** Language code -> the language's own name. */
	public static Map<String, String> getAvailableAppLang() {
		Map<String, String> langs = new HashMap<String, String>();
		for (String code : Locale.getISOLanguages())
			langs.put(code, new Locale(code).getDisplayLanguage(new Locale(code)));
		return langs;
	}

	public static boolean isUseMobileData() {
		return "true".equals(MetadataDAO.getInstance(instance).selectByPriKey(KEY_MOBILE_DATA));
	}

	public static void setUseMobileData(boolean useMobileData) {
		MetadataDAO.getInstance(instance).save(KEY_MOBILE_DATA, String.valueOf(useMobileData));
	}

	public static boolean getAutoUpdateCheck() {
		return "true".equals(MetadataDAO.getInstance(instance).selectByPriKey(KEY_AUTO_UPDATE_CHECK));
	}

	public static void setAutoUpdateCheck(boolean autoUpdateCheck) {
		MetadataDAO.getInstance(instance).save(KEY_AUTO_UPDATE_CHECK, String.valueOf(autoUpdateCheck));
	}

	public static PageFactory getPageFactory() {
		return new PageFactory();
	}

	/** Runs the runnable when there is a connection, else says that one is needed. */
	public static void doWithNetOnly(Activity activity, Runnable runnable) {
		MyApplicationContext.doWithNetOnly(activity, runnable, null);
	}
}
