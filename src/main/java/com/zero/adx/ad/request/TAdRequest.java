/*
 * Holds the settings of one ad request: a listener, a schedule time and a showByApk flag.
 * TAdRequestBuild collects them through chained setters, and build() copies them into a new
 * TAdRequest. Builder defaults are a null listener, 60 * 1000 for the schedule time and false for
 * the flag. After building, the listener and schedule time can still be changed through setters,
 * but showByApk cannot.
 */
package com.zero.adx.ad.request;

import com.zero.adx.impl.TAdListener;

public class TAdRequest {

	private TAdListener mListener = null;
	private int scheduleTime = 0;
	private boolean showByApk = false;

	/**
	 * Uses the builder's private getters, which only this enclosing class can reach.
	 */
	public TAdRequest(TAdRequestBuild build){
		this.mListener = build.getListener();
		this.scheduleTime = build.getScheduleTime();
		this.showByApk = build.isShowByApk();
	}

	public TAdListener getListener() {
		return mListener;
	}

	public int getScheduleTime() {
		return scheduleTime;
	}

	public void setmListener(TAdListener mListener) {
		this.mListener = mListener;
	}

	public void setScheduleTime(int scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public boolean isShowByApk() {
		return showByApk;
	}

	@Override
	public String toString() {
		return "TAdRequest{" +
				"mListener=" + mListener +
				", scheduleTime=" + scheduleTime +
				", showByApk=" + showByApk +
				'}';
	}

	public static class TAdRequestBuild{

		private TAdListener mListener = null;
		/**
		 * Default of 60 * 1000 = 60000, kept whenever setScheduleTime is not called.
		 */
		private int scheduleTime = 60 * 1000;
		private boolean showByApk = false;

		private TAdListener getListener() {
			return mListener;
		}

		public TAdRequestBuild setListener(TAdListener mListener) {
			this.mListener = mListener;
			return this;
		}

		private int getScheduleTime() {
			return scheduleTime;
		}

		public TAdRequestBuild setScheduleTime(int scheduleTime) {
			this.scheduleTime = scheduleTime;
			return this;
		}

		public boolean isShowByApk() {
			return showByApk;
		}

		public TAdRequestBuild showByApk(boolean showByApk) {
			this.showByApk = showByApk;
			return this;
		}

		/**
		 * Each call makes a new TAdRequest, so one builder can produce several requests with the
		 * same settings.
		 */
		public TAdRequest build(){
			return new TAdRequest(this);
		}

		@Override
		public String toString() {
			return "TAdRequestBuild{" +
					"mListener=" + mListener +
					", scheduleTime=" + scheduleTime +
					'}';
		}
	}

}
