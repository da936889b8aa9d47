// Stand-in for the AMap POI search SDK (com.amap.api.services.poisearch.PoiSearch), written from
// the app's caller LocationMapActivity. Its server can't be had: the places come from a small list
// kept as data on the class path (/amap/places.json: title, snippet = address, city, latitude,
// longitude). searchPOIAsyn works on a worker thread and answers on the main thread with
// onPoiSearched(result, 0), the result carrying the same Query object.
// Matching: a non-empty query city keeps the places of that city; a non-empty keyword keeps the
// places whose title or address contains it; a bound keeps the places within its radius (metres)
// of its centre, nearest first when asked. Then one page: pages are numbered from 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {

		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {

		private final String query;
		private final String ctgr;
		private final String city;
		private int pageSize = 10;
		private int pageNum = 0;
		private boolean limitDiscount;
		private boolean limitGroupbuy;

		/** query: keyword ("" = any); ctgr: type ("" = any, kept only); city ("" = anywhere). */
		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.ctgr = ctgr;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages are numbered from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setLimitDiscount(boolean limitDiscount) {
			this.limitDiscount = limitDiscount;
		}

		public void setLimitGroupbuy(boolean limitGroupbuy) {
			this.limitGroupbuy = limitGroupbuy;
		}
	}

	public static class SearchBound {

		private final LatLonPoint center;
		private final int radiusInMeters;
		private final boolean isDistanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radiusInMeters = radiusInMeters;
			this.isDistanceSort = isDistanceSort;
		}
	}

	/** One entry of places.json. */
	static class Place {
		String title;
		String snippet;
		String city;
		double latitude;
		double longitude;
	}

	private static final String PLACES = "/amap/places.json";
	private static final double EARTH_RADIUS_METRES = 6371000;
	private static List<Place> places;

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		final Query query = this.query;
		final SearchBound bound = this.bound;
		final OnPoiSearchListener listener = this.listener;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PoiResult result = new PoiResult(query, search(query, bound));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onPoiSearched(result, 0);
						}
					}
				});
			}
		}, "PoiSearch").start();
	}

	private static ArrayList<PoiItem> search(Query query, final SearchBound bound) {
		List<Place> found = new ArrayList<Place>();
		for (Place place : places()) {
			if (!isEmpty(query.city) && !query.city.equals(place.city)) {
				continue;
			}
			if (!isEmpty(query.query) && !place.title.contains(query.query)
					&& !place.snippet.contains(query.query)) {
				continue;
			}
			if (bound != null && distance(bound.center, place) > bound.radiusInMeters) {
				continue;
			}
			found.add(place);
		}
		if (bound != null && bound.isDistanceSort) {
			Collections.sort(found, new Comparator<Place>() {
				@Override
				public int compare(Place a, Place b) {
					return Double.compare(distance(bound.center, a), distance(bound.center, b));
				}
			});
		}
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		int from = query.pageNum * query.pageSize;
		for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
			page.add(new PoiItem(found.get(i).title, found.get(i).snippet));
		}
		return page;
	}

	private static synchronized List<Place> places() {
		if (places == null) {
			try (Reader reader = new InputStreamReader(
					PoiSearch.class.getResourceAsStream(PLACES), StandardCharsets.UTF_8)) {
				places = new Gson().fromJson(reader, new TypeToken<List<Place>>() {
				}.getType());
			} catch (java.io.IOException e) {
				throw new IllegalStateException("cannot read " + PLACES, e);
			}
		}
		return places;
	}

	/** Great-circle distance in metres. */
	private static double distance(LatLonPoint center, Place place) {
		double lat1 = Math.toRadians(center.getLatitude());
		double lat2 = Math.toRadians(place.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(place.longitude - center.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
