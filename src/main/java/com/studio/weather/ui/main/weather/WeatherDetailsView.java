/*
 * Renders one weather page for a single address. loadAddress hands the id to a
 * WeatherDetailsPresenter, which calls back setAddress and setWeatherEntity to fill the header,
 * the background and six subviews placed in their frames. One Handler on this view carries both
 * the posted blur check and the MESSAGE_ALARM refresh. That refresh reschedules itself every
 * fifteen minutes until pauseUpdates, onStop or onDestroy remove it. Unit and format changes
 * arrive through the refresh methods and redraw from the stored WeatherEntity. When the presenter
 * marks the page as an ad page, it shows an add-location panel and a banner instead of weather.
 */
package com.studio.weather.ui.main.weather;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.innovative.weather.live.pro.R;
import com.studio.weather.AppFlags;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.ads.AdReleaser;
import com.studio.weather.util.ads.AdViews;
import com.studio.weather.services.OngoingNotificationService;
import com.studio.weather.ui.custom.TextViewLight;
import com.studio.weather.ui.main.weather.subviews.DailySubview;
import com.studio.weather.ui.main.weather.subviews.DetailsSubView;
import com.studio.weather.ui.main.weather.subviews.HourlySubView;
import com.studio.weather.ui.main.weather.subviews.PrecipitationSubView;
import com.studio.weather.ui.main.weather.subviews.SunMoonSubView;
import com.studio.weather.ui.main.weather.subviews.WindPressureSubView;
import com.studio.weather.ui.mylocation.MyLocationActivity;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.Preferences;
import jp.wasabeef.blurry.Blurry;

import java.util.List;

/**
 * The ViewConstructor lint check is suppressed because the only constructor also takes a listener,
 * so this view can only be built from code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class WeatherDetailsView extends BaseLayout implements WeatherDetailsMvpView, Handler.Callback {
	@BindView(R.id.iv_background_blur)
	ImageView ivBackgroundBlur;
	@BindView(R.id.iv_background)
	ImageView ivBackground;
	@BindView(R.id.iv_thumbnail_address)
	ImageView ivThumbnailAddress;
	@BindView(R.id.tv_temperature_address)
	TextViewLight tvTemperatureAddress;
	@BindView(R.id.tv_summary_address)
	TextView tvSummaryAddress;
	@BindView(R.id.tv_title_address)
	TextView tvTitleAddress;
	@BindView(R.id.tv_hour_time_address)
	TextView tvHourTimeAddress;
	@BindView(R.id.tv_max_temperature_address)
	TextView tvMaxTemperatureAddress;
	@BindView(R.id.tv_min_temperature_address)
	TextView tvMinTemperatureAddress;
	@BindView(R.id.tv_updated_time)
	TextView tvUpdatedTime;
	@BindView(R.id.fr_hourly)
	FrameLayout frHourly;
	@BindView(R.id.fr_daily)
	FrameLayout frDaily;
	@BindView(R.id.fr_details)
	FrameLayout frDetails;
	@BindView(R.id.fr_wind_pressure)
	FrameLayout frWindPressure;
	@BindView(R.id.fr_sun_moon)
	FrameLayout frSunMoon;
	@BindView(R.id.fr_precipitation)
	FrameLayout frPrecipitation;
	@BindView(R.id.scroll_weather)
	NestedScrollView scrollWeather;
	@BindView(R.id.swipe_refresh_weather)
	SwipeRefreshLayout swipeRefreshWeather;
	@BindView(R.id.tv_padding_top)
	TextView tvPaddingTop;
	@BindView(R.id.progress_bar)
	ProgressBar progressBar;
	@BindView(R.id.ll_add_location_page)
	LinearLayout llAddLocationPage;
	@BindView(R.id.iv_add_location)
	ImageView ivAddLocation;
	@BindView(R.id.iv_current_location)
	ImageView ivCurrentLocation;
	@BindView(R.id.tv_alpha_overlay)
	TextView tvAlphaOverlay;
	@BindView(R.id.rl_details_address)
	RelativeLayout rlDetailsAddress;
	@BindView(R.id.ll_ad_page_address)
	LinearLayout llAdPageAddress;
	private Context context;
	private Unbinder unbinder;
	/**
	 * Zero means no address is loaded yet; refreshWeather then only stops the swipe spinner.
	 */
	private long addressId;
	/**
	 * Pager index, passed to the presenter as the location index and used to tag debug logs.
	 */
	private int position;
	private WeatherDetailsPresenter presenter;
	private SunMoonSubView sunMoonSubView;
	private WindPressureSubView windPressureSubView;
	private Address address;
	private WeatherLocationListener listener;
	private DetailsSubView detailsSubView;
	private HourlySubView hourlySubView;
	private DailySubview dailySubView;
	private WeatherEntity weatherEntity;
	private PrecipitationSubView precipitationSubView;
	/**
	 * Update timestamp of the entity last drawn; setWeatherEntity redraws only for a strictly
	 * newer one and resets this to 0 when it receives null.
	 */
	private long lastUpdated = 0;
	/**
	 * Cleared after the first successful draw, so only that draw scrolls the page back to the top.
	 */
	private boolean firstLoad = true;
	/**
	 * Read from SettingsPreferences in onCreate and replaced in applyTopPadding; it also serves as
	 * the bottom edge when deciding whether the sun-moon frame is on screen.
	 */
	private int screenHeight = 0;
	/**
	 * Extra pixels reserved for a visible top banner: 65dp when the shared banner is showing, else
	 * 0.
	 */
	private int topOffset = 0;
	/**
	 * 70dp in pixels; the blurred background appears once the top spacer rises above this screen
	 * Y.
	 */
	private int blurThreshold = 0;
	/**
	 * Created lazily by updateBlurVisibility or scheduleRefresh, whichever runs first.
	 */
	private Handler handler;
	/**
	 * Zone offset in milliseconds, from the entity's offset in hours; for example 5.5 h gives 5.5
	 * × 3,600,000 = 19,800,000 ms.
	 */
	private int timeZoneOffset = 0;
	private static final int MESSAGE_ALARM = 22;
	/**
	 * onCreate runs inside the constructor, so all bound views exist before loadAddress is called.
	 */
	public WeatherDetailsView(Context context, WeatherLocationListener listener) {
		super(context);
		this.listener = listener;
		onCreate();
	}

	// Shows the blurred background once the content has scrolled close to the top of the screen
	private void updateBlurVisibility() {
		// With the dark background on, applyDarkBackground has already hidden the blur, and it
		// stays hidden.
		if (Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
			return;
		}

		if (address == null || address.getIsAds()) {
			return;
		}
		// The same handler carries the refresh alarms (scheduleRefresh), so it has this class as
		// callback.
		if (handler == null) {
			handler = new Handler(this);
		}
		// The check runs on a later turn of the looper, so the spacer position is read after the
		// current layout or scroll step.
		handler.post(() -> {
			try {
				int[] location = new int[]{0, 0};
				tvPaddingTop.getLocationOnScreen(location);
				// For example, at a density where 70dp is 210px, a spacer top at Y = 50 shows the
				// blur and one at Y = 400 hides it.
				if (location[1] < blurThreshold) {
					ivBackgroundBlur.setVisibility(VISIBLE);
				} else {
					ivBackgroundBlur.setVisibility(GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Reached through setAddress. A null address is ignored and the previous one is kept; the
	 * stored address gates the blur and padding logic and feeds the hourly and daily subviews.
	 */
	private void setDataAddress(Address address) {
		if (address == null)
			return;
		this.address = address;
		progressBar.setVisibility(GONE);
		tvTitleAddress.setVisibility(VISIBLE);
		// An ad page gets the add-location panel instead of the weather details.
		if (presenter.isAds) {
			tvHourTimeAddress.setVisibility(GONE);
			llAddLocationPage.setVisibility(VISIBLE);
			rlDetailsAddress.setVisibility(GONE);
			tvTitleAddress.setText(getContext().getString(R.string.lbl_add_location));
		} else {
			tvHourTimeAddress.setVisibility(VISIBLE);
			llAddLocationPage.setVisibility(GONE);
			rlDetailsAddress.setVisibility(VISIBLE);
			scrollWeather.setVisibility(VISIBLE);
			tvTitleAddress.setText(address.getFormattedAddress());
			// The home icon and the current-location marker appear only on the page for the
			// current location.
			if (presenter.getAddress() == null || !presenter.isCurrentAddress) {
				ivAddLocation.setImageResource(R.drawable.ic_add);
				ivCurrentLocation.setVisibility(GONE);
			} else {
				ivCurrentLocation.setVisibility(VISIBLE);
				ivAddLocation.setImageResource(R.drawable.ic_location_home);
			}
		}
	}

	/**
	 * Draws an entity that setWeatherEntity has already stored in the field; entities without
	 * current conditions are ignored. Any exception is logged, leaving the views drawn before the
	 * failure as they are.
	 */
	private void setWeatherData(WeatherEntity weatherEntity) {
		DebugLog.debug("[" + position + "]: setWeatherData");
		if (weatherEntity == null)
			return;
		if (weatherEntity.getCurrently() == null)
			return;
		try {
			if (firstLoad) {
				scrollWeather.scrollTo(0, 0);
				firstLoad = false;
			}
			// The ongoing notification starts when this entity belongs to the displayed location,
			// or, failing that match, to the first non-ad address in the cache.
			if (SettingsPreferences.isOngoingNotificationEnabled(context)) {
				long id = SettingsPreferences.getLocationDisplayed(context);
				if (id != 0 && weatherEntity.getAddressId() == id) {
					OngoingNotificationService.startService(context);
				} else {
					List<Address> addresses = DatabaseManager.getInstance().getCache().getNonAdAddresses();
					if (addresses != null && !addresses.isEmpty()) {
						if (addresses.get(0).getId() == weatherEntity.getAddressId()) {
							OngoingNotificationService.startService(context);
						}
					}
				}
			}
			if (presenter.getAddress() == null || !presenter.isCurrentAddress) {
				ivAddLocation.setImageResource(R.drawable.ic_add);
				ivCurrentLocation.setVisibility(GONE);
			} else {
				ivCurrentLocation.setVisibility(VISIBLE);
				ivAddLocation.setImageResource(R.drawable.ic_location_home);
			}
			// Reads the field rather than the parameter; setWeatherEntity assigns it just before
			// calling here, so both hold the same entity.
			this.timeZoneOffset = (int) (this.weatherEntity.getOffset() * 60 * 60 * 1000);
			updateTimeText();
			tvSummaryAddress.setText(BackgroundResources.translateSummary(weatherEntity.getCurrently().getSummary(), getContext(), true));
			// The API time is in seconds, so it is scaled to milliseconds and formatted in the
			// location's zone; a local time of 14:xx yields hour 14 for the icon.
			int hour = Integer.parseInt(AppUtils.formatDateTimeOffset(weatherEntity.getCurrently().getTime() * 1000L, timeZoneOffset, "HH"));
			ivThumbnailAddress.setImageResource(BackgroundResources.getIconColor(weatherEntity.getCurrently().getIcon(), hour));
			updateUpdatedText();
			applyDarkBackground();
			// Each subview is created and added to its frame on the first draw and updated in
			// place afterwards, so each frame holds one child.
			if (hourlySubView == null) {
				hourlySubView = new HourlySubView(context, address, listener);
				frHourly.addView(hourlySubView);
			} else {
				hourlySubView.setWeatherEntity(address);
			}
			if (dailySubView == null) {
				dailySubView = new DailySubview(context, address, listener);
				frDaily.addView(dailySubView);
			} else {
				dailySubView.setWeatherEntity(address);
			}
			if (detailsSubView == null) {
				detailsSubView = new DetailsSubView(context, weatherEntity);
				frDetails.addView(detailsSubView);
			} else {
				detailsSubView.setWeatherEntity(weatherEntity);
			}
			if (precipitationSubView == null) {
				precipitationSubView = new PrecipitationSubView(context, weatherEntity);
				frPrecipitation.addView(precipitationSubView);
			} else {
				precipitationSubView.setWeatherEntity(weatherEntity);
			}
			if (windPressureSubView == null) {
				windPressureSubView = new WindPressureSubView(context, this.weatherEntity);
				frWindPressure.addView(windPressureSubView);
			} else {
				windPressureSubView.refresh();
			}
			if (sunMoonSubView == null) {
				sunMoonSubView = new SunMoonSubView(context, weatherEntity);
				frSunMoon.addView(sunMoonSubView);
			} else {
				sunMoonSubView.setWeatherEntity(weatherEntity);
			}
			// Runs after the subviews exist because it also refreshes the hourly, daily and
			// details subviews.
			refreshTemperatureUnit();
			applyTopPadding(topOffset);

			dismissProgress();
			scrollWeather.setVisibility(VISIBLE);

			// Setting the listener again replaces the previous one, so repeated draws do not stack
			// listeners.
			scrollWeather.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (scrollView, x, y, oldX, oldY) -> {
				if (sunMoonSubView != null && sunMoonSubView.isIdle()) {
					int[] location = new int[]{0, 0};
					frSunMoon.getLocationOnScreen(location);
					// A frame top above screenHeight means the sun-moon block has scrolled into
					// view; the animation starts only while the subview is idle.
					if (location[1] < screenHeight) {
						sunMoonSubView.animateProgress(0);
					}
				}
				updateBlurVisibility();
			});
		} catch (Exception e) {
			DebugLog.error(e);
		}
	}

	public void updatePageViews() {
		// The page banner is attached only when ads are enabled globally and this page is an ad
		// page.
		if (AppFlags.adsEnabled && presenter.isAds) {
			if (AdReleaser.adsPageBanner != null) {
				AdViews.attachBanner(llAdPageAddress, AdReleaser.adsPageBanner.getView());
			}
		}
		updateBlurVisibility();
	}

	public void reloadBackground() {
		applyDarkBackground();
	}

	public void refreshWeather() {
		// Without an address id or a network connection, only the pull-to-refresh spinner is
		// stopped.
		if (this.addressId == 0 || !WeatherUtils.isNetworkConnected(this.context)) {
			hideProgress();
		} else if (this.presenter != null)
			this.presenter.refreshWeatherData();
	}

	/**
	 * Stops the sun-moon animation and drops any pending refresh alarm; a later scheduleRefresh is
	 * needed to restart periodic updates.
	 */
	public void pauseUpdates() {
		if (sunMoonSubView != null) {
			sunMoonSubView.cancelAnimation();
		}
		if (handler != null) {
			handler.removeMessages(MESSAGE_ALARM);
		}
	}

	public void updateTimeText() {
		if (weatherEntity == null) {
			return;
		}
		// A zero offset is derived again from the entity, so the header time can be shown before
		// setWeatherData has run.
		if (timeZoneOffset == 0) {
			timeZoneOffset = (int) (weatherEntity.getOffset() * 60 * 60 * 1000);
		}
		tvHourTimeAddress.setText(AppUtils.formatDateTimeOffset((System.currentTimeMillis()), timeZoneOffset, "HH:mm"));
		// The 24-hour text is written first and then replaced when the 12-hour setting is on.
		if (SettingsPreferences.is12HourFormat(context)) {
			tvHourTimeAddress.setText(AppUtils.formatDateTimeOffset((System.currentTimeMillis()), timeZoneOffset, "hh:mm a"));
		}
	}

	public void updateUpdatedText() {
		if (weatherEntity != null) {
			// Builds the label, the update date as yyyy/MM/dd, then the time in 12- or 24-hour
			// form per the setting.
			StringBuilder time = new StringBuilder();
			time.append(context.getString(R.string.lbl_updated)).append(" ");
			time.append(AppUtils.formatDate(weatherEntity.getUpdated(), "yyyy/MM/dd")).append(" ");
			if (SettingsPreferences.is12HourFormat(context)) {
				time.append(AppUtils.formatDate(weatherEntity.getUpdated(), "hh:mm a"));
			} else {
				time.append(AppUtils.formatDate(weatherEntity.getUpdated(), "HH:mm"));
			}
			tvUpdatedTime.setText(time.toString());
		}
	}

	public void loadAddress(int position, long addressId) {
		this.position = position;
		this.addressId = addressId;
		// The presenter is created once and reused when the same view is given another address.
		if (presenter == null) {
			presenter = new WeatherDetailsPresenter(context);
			presenter.setListener(this);
		}
		presenter.setAddressId(addressId);
		presenter.setLocationIndex(position);
		// reloadAddress leads to the setAddress and setWeatherEntity callbacks that fill this
		// page.
		presenter.reloadAddress();

		updatePageViews();
	}

	@Override
	public void scheduleRefresh(long delay) {
		// The handler must be created with this class as callback for MESSAGE_ALARM to reach
		// handleMessage.
		if (handler == null) {
			handler = new Handler(this);
		}
		// Any pending alarm is dropped first, so at most one refresh is queued at a time.
		handler.removeMessages(MESSAGE_ALARM);
		Message message = new Message();
		message.what = MESSAGE_ALARM;
		handler.sendMessageDelayed(message, delay);
	}

	@Override
	public void onDestroy() {
		// The presenter listener is cleared before unbinding, so later presenter callbacks do not
		// reach unbound views.
		pauseUpdates();
		if (presenter != null) {
			presenter.clearListener();
		}
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
		super.onDestroy();
	}

	public long getAddressId() {
		return addressId;
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == MESSAGE_ALARM) {
			refreshWeather();
			// The next alarm is queued even when refreshWeather only hid the spinner, so checks
			// continue while offline.
			if (context != null) {
				// Schedule the next refresh in 15 minutes
				scheduleRefresh(AlarmManager.INTERVAL_FIFTEEN_MINUTES);
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void hideProgress() {
		if (swipeRefreshWeather != null) {
			if (swipeRefreshWeather.isRefreshing()) {
				swipeRefreshWeather.setRefreshing(false);
			}
		}
	}

	@Override
	public void onLocationNotFound() {
		// Without GPS enabled, a missing location is left as is.
		if (WeatherUtils.isGpsEnabled(context)) {
			listener.locateCurrentPosition();
		}
	}

	@Override
	public void onResume() {
		if (windPressureSubView != null) {
			windPressureSubView.onResume();
		}
	}

	@Override
	public void showPleaseWait() {
		WeatherUtils.showProgress(context, context.getString(R.string.lbl_loading_weather_data));
	}

	@OnClick(R.id.iv_add_location)
	void onAddLocation() {
		if (AppUtils.isNetworkConnected(context)) {
			// On the current-location page the button locates the current position; on other pages
			// it opens My locations.
			if (listener != null && presenter.isCurrentAddress)
				listener.locateCurrentPosition();
			else if (listener != null)
				listener.openMyLocations();
		} else {
			// Offline, only a toast is shown.
			AppUtils.showToast(context, context.getString(R.string.lbl_alert_not_connect));
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public void onCreate() {
		this.context = getContext();
		// The layout is inflated without a parent, added as this view's only child and then bound;
		// bound fields are unusable before this point.
		View view = LayoutInflater.from(context).inflate(R.layout.view_weather_details, null);
		addView(view);
		unbinder = ButterKnife.bind(this, view);

		// The stored height is a first estimate; applyTopPadding replaces it with ScreenUtils'
		// value.
		screenHeight = SettingsPreferences.getScreenHeight(context);
		blurThreshold = AppUtils.dpToPx(context, 70);

		setupViews();
	}

	@OnClick({R.id.ll_add_location_page, R.id.ll_add_location})
	void onShowManageLocation() {
		if (AppUtils.isNetworkConnected(context)) {
			// Offline, the manage-locations screen is not opened and a toast is shown instead.
			context.startActivity(new Intent(context, MyLocationActivity.class));
		} else {
			AppUtils.showToast(context, context.getString(R.string.lbl_alert_not_connect));
		}
	}

	@OnClick(R.id.iv_location_go_back)
	void onShowNavigationMenu() {
		if (listener != null) {
			listener.openMenu();
		}
	}

	@Override
	public void applyDarkBackground() {
		// Dark mode hides both the blur and the alpha overlay and uses a single fixed image.
		if (Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
			ivBackgroundBlur.setVisibility(GONE);
			tvAlphaOverlay.setVisibility(GONE);
			WeatherUtils.loadImage(context, R.drawable.bg_dark, ivBackground);
		} else {
			tvAlphaOverlay.setVisibility(VISIBLE);
			updateBlurVisibility();

			// Before any data exists, the variant for an empty icon at hour 12 is used.
			int resource = BackgroundResources.getVariantBackground("", 12);
			if (weatherEntity != null) {
				// Picks the background from the current icon and the local hour, for example 21
				// for a 21:xx reading in the location's zone.
				int hour = Integer.parseInt(AppUtils.formatDateTimeOffset(weatherEntity.getCurrently().getTime() * 1000L, timeZoneOffset, "HH"));
				resource = BackgroundResources.getVariantBackground(weatherEntity.getCurrently().getIcon(), hour);
			}
			WeatherUtils.loadImage(context, resource, ivBackground);
			Bitmap bitmap = null;
			try {
				// The resource is decoded separately to feed the blur; on OutOfMemoryError the
				// decoded bitmap is recycled and the blur image keeps its old content.
				bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
				Blurry.with(context).from(bitmap).into(ivBackgroundBlur);
			} catch (Exception e) {
				DebugLog.error(e);
			} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
	}

	@Override
	public void refreshPrecipitationUnit() {
		if (weatherEntity == null) {
			return;
		}
		if (precipitationSubView != null) {
			precipitationSubView.updatePrecipitation();
		}
	}

	@Override
	public void refreshTimeFormat() {
		if (hourlySubView != null) {
			hourlySubView.refresh();
		}
		if (sunMoonSubView != null) {
			sunMoonSubView.refresh();
		}
		updateUpdatedText();
	}

	@Override
	public void refreshTemperatureUnit() {
		if (weatherEntity == null) {
			return;
		}
		// Temperatures are held in Fahrenheit and converted only for display in Celsius; 68.4°F
		// becomes 20.22 and rounds to 20, while Fahrenheit mode shows 68.
		if (!SettingsPreferences.isTemperatureFahrenheit(context)) {
			long tempInCel = Math.round(WeatherUtils.fahrenheitToCelsius(weatherEntity.getCurrently().getTemperature()));
			// The first daily entry supplies today's high and low.
			long highTempInCel = Math.round(WeatherUtils.fahrenheitToCelsius(weatherEntity.getDaily().getData().get(0).getTemperatureMax()));
			long lowTempInCel = Math.round(WeatherUtils.fahrenheitToCelsius(weatherEntity.getDaily().getData().get(0).getTemperatureMin()));

			tvMaxTemperatureAddress.setText(String.format("%s°", WeatherUtils.padTwoDigits(highTempInCel)));
			tvMinTemperatureAddress.setText(String.format("%s°", WeatherUtils.padTwoDigits(lowTempInCel)));
			tvTemperatureAddress.setText(String.format("%s°", WeatherUtils.padTwoDigits(tempInCel)));
		} else {
			long tempInFah = Math.round((weatherEntity.getCurrently().getTemperature()));
			long highTempInFah = Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax());
			long lowTempInFah = Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin());

			tvMaxTemperatureAddress.setText(String.format("%s°", WeatherUtils.padTwoDigits(highTempInFah)));
			tvMinTemperatureAddress.setText(String.format("%s°", WeatherUtils.padTwoDigits(lowTempInFah)));
			tvTemperatureAddress.setText(String.format("%s°", WeatherUtils.padTwoDigits(tempInFah)));
		}
		// Subviews redraw their own temperatures; the details subview is given the entity again to
		// pick up the unit.
		if (hourlySubView != null) {
			hourlySubView.refresh();
		}
		if (dailySubView != null) {
			dailySubView.refresh();
		}
		if (detailsSubView != null) {
			detailsSubView.setWeatherEntity(weatherEntity);
		}
	}

	@Override
	public void setAddress(Address address) {
		setDataAddress(address);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void setWeatherEntity(WeatherEntity weatherEntity) {
		// Without data, the details are hidden, the presenter is asked to show its entity, and a
		// network refresh is tried.
		if (weatherEntity == null) {
			lastUpdated = 0;
			scrollWeather.setVisibility(GONE);
			presenter.showWeatherEntity();
			refreshWeather();
		} else {
			// Widgets are refreshed for every non-null entity, including ones skipped below as not
			// newer.
			WidgetRefresher.updateAllWidgets(context);
			// An entity with the same update time as the last drawn one is skipped, so repeated
			// presenter callbacks do not redraw.
			if (lastUpdated < weatherEntity.getUpdated()) {
				lastUpdated = weatherEntity.getUpdated();
				this.weatherEntity = weatherEntity;
				setWeatherData(weatherEntity);
				dismissProgress();
			}
		}
	}

	@Override
	public void refreshPressureUnit() {
		if (weatherEntity == null) {
			return;
		}
		// The wind and pressure subview is created here if no draw has made it yet; otherwise it
		// reformats with the new unit.
		if (windPressureSubView == null) {
			windPressureSubView = new WindPressureSubView(context, this.weatherEntity);
			frWindPressure.addView(windPressureSubView);
		} else {
			windPressureSubView.refresh();
		}
	}

	@Override
	public void refreshWindSpeedUnit() {
		if (weatherEntity == null) {
			return;
		}
		if (windPressureSubView == null) {
			windPressureSubView = new WindPressureSubView(context, this.weatherEntity);
			frWindPressure.addView(windPressureSubView);
		} else {
			windPressureSubView.refresh();
		}
	}

	@Override
	public void onStop() {
		// Unlike pauseUpdates, only the alarm is removed; the sun-moon animation is left running.
		if (handler != null) {
			handler.removeMessages(MESSAGE_ALARM);
		}
	}

	/**
	 * Runs once from onCreate: puts the page into its empty state with the scroll content hidden
	 * until data arrives, then wires pull-to-refresh and sizes the top spacer.
	 */
	protected void setupViews() {
		tvTitleAddress.setSelected(true);
		scrollWeather.setVisibility(GONE);
		ivCurrentLocation.setVisibility(GONE);
		ivBackgroundBlur.setVisibility(GONE);
		scrollWeather.setSmoothScrollingEnabled(true);
		scrollWeather.scrollTo(0, 0);
		WeatherUtils.loadImage(context, WeatherUtils.defaultBackground, ivBackground);
		applyDarkBackground();
		AppUtils.applyFontRecursive(context, tvTemperatureAddress, "fonts/Sansation-Light.ttf");
		swipeRefreshWeather.setOnRefreshListener(() -> {
			if (AppUtils.isNetworkConnected(context)) {
				// Data younger than 15 minutes is not reloaded; the refresh is scheduled instead
				if (weatherEntity != null && (System.currentTimeMillis() - weatherEntity.getUpdated() < AlarmManager.INTERVAL_FIFTEEN_MINUTES)) {
					// Fires when the data turns fifteen minutes old; data updated 5 minutes ago
					// gives a delay of 900,000 − 300,000 = 600,000 ms.
					scheduleRefresh(weatherEntity.getUpdated() + AlarmManager.INTERVAL_FIFTEEN_MINUTES - System.currentTimeMillis());
					hideProgress();
					reloadBackground();
				} else {
					refreshWeather();
				}
			} else {
				// Offline, the spinner stops and the listener shows the no-network dialog.
				hideProgress();
				listener.showNoNetworkDialog();
			}
		});
		// A visible shared banner reserves 65dp at the top of the page.
		if (AdReleaser.bannerAd != null) {
			if (AdReleaser.bannerAd.getView() != null) {
				if (AdReleaser.bannerAd.getView().getVisibility() == VISIBLE) {
					topOffset = AppUtils.dpToPx(context, 65);
				}
			}
		}
		applyTopPadding(topOffset);
	}

	// Sizes the top spacer so that the current weather block fills the first screen
	public void applyTopPadding(int topOffset) {
		try {
			this.topOffset = topOffset;
			// A zero argument means the offset is worked out again from the banner state.
			if (this.topOffset == 0) {
				if (AdReleaser.bannerAd != null) {
					if (AdReleaser.bannerAd.getView() != null) {
						if (AdReleaser.bannerAd.getView().getVisibility() == VISIBLE) {
							this.topOffset = AppUtils.dpToPx(context, 65);
						}
					}
				}
			}
			if (address == null || address.getIsAds()) {
				return;
			}
			this.screenHeight = ScreenUtils.getScreenHeight();

			// Heights are in dp for the forecast block and the hourly list; the hourly list counts
			// as 0 when WeatherUtils.isDisabled is true.
			int heightForecastView = 210;
			int heightListHourView = 240;
			if (WeatherUtils.isDisabled()) {
				heightListHourView = 0;
			}
			int paddingTop = 56;
			int paddingBottom = 56;

			int navigationHeight = 0;
			if (BarUtils.isSupportNavBar()) {
				navigationHeight = BarUtils.getNavBarHeight();
			}

			// In dp this sums 56 + 30 + 56 + 240 + 210 = 592 (352 without the hourly list), plus
			// the banner offset and navigation bar in pixels.
			int totalHeightView = AppUtils.dpToPx(context, paddingTop) + AppUtils.dpToPx(context, 30) + this.topOffset + AppUtils.dpToPx(context, paddingBottom) + navigationHeight + AppUtils.dpToPx(context, heightListHourView) +
					AppUtils.dpToPx(context, heightForecastView);

			// When the fixed parts already fill the screen, the spacer keeps whatever height it
			// had before.
			if (totalHeightView < screenHeight) {
				int paddingHeight = screenHeight - totalHeightView;
				tvPaddingTop.setHeight(paddingHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
