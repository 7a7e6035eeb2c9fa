/*
 * Carries the data needed to play one video or episode: ids, its position in a series, stream URLs
 * for each quality, ad URLs and display metadata. It is Parcelable so it can be passed between
 * Android components. writeToParcel and the private Parcel constructor must read and write the
 * fields in exactly the same order and with the same types. Adding a field means changing both
 * places at the same point. The episode helpers use playOrder, vcount and orderType to decide
 * which neighbouring episode comes next or before, depending on whether the series runs forward or
 * in reverse.
 */
package com.sec.android.app.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class VideoHubPlayData implements Parcelable {
	/**
	 * Only TVFEE_YES makes isFeeType true; any other stored value counts as not a fee.
	 */
	private static final int TVFEE_NO = 0;
	private static final int TVFEE_YES = 1;
	public static final int ORDER_NORMAL = 0;
	public static final int ORDER_REVERSE = 1;
	private String cid;
	private String vid;
	private String sid;
	/**
	 * Position of this episode within the vcount episodes. Episodes are counted from 1, as the
	 * edge checks in hasNextEpisode and hasLastEpisode assume.
	 */
	private int playOrder;
	private int orderType;
	private String originalUrl;
	private String superUrl;
	private String highUrl;
	private String standardUrl;
	private int vcount;
	private String videoTitle;
	private int startTime;
	private int tvIsFee;
	private String picPath;
	private int tvStatTime;
	private int tvEndTime;
	private String advURL;
	private String advClickURL;
	private String advCompleteFeedbackURL;
	private String advClickFeedbackURL;
	private String cateCode;
	private String videoLength;
	private String actors;
	private String area;
	private String year;
	private String age;

	public VideoHubPlayData() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them. A mismatch would shift every later
	 * field.
	 */
	private VideoHubPlayData(Parcel in) {
		this.cid = in.readString();
		this.vid = in.readString();
		this.sid = in.readString();
		this.playOrder = in.readInt();
		this.orderType = in.readInt();
		this.originalUrl = in.readString();
		this.superUrl = in.readString();
		this.highUrl = in.readString();
		this.standardUrl = in.readString();
		this.vcount = in.readInt();
		this.videoTitle = in.readString();
		this.startTime = in.readInt();
		this.tvIsFee = in.readInt();
		this.picPath = in.readString();
		this.tvStatTime = in.readInt();
		this.tvEndTime = in.readInt();
		this.advURL = in.readString();
		this.advClickURL = in.readString();
		this.advCompleteFeedbackURL = in.readString();
		this.advClickFeedbackURL = in.readString();
		this.cateCode = in.readString();
		this.videoLength = in.readString();
		this.actors = in.readString();
		this.area = in.readString();
		this.year = in.readString();
		this.age = in.readString();
	}

	/**
	 * Adds the same key to every quality URL so any of them can be played with it.
	 */
	public void addFkey(String fKey) {
		originalUrl = addFkey(originalUrl, fKey);
		superUrl = addFkey(superUrl, fKey);
		highUrl = addFkey(highUrl, fKey);
		standardUrl = addFkey(standardUrl, fKey);
	}

	/**
	 * Appends the key as a query parameter and leaves src unchanged if either value is empty.
	 * "v.mp4" becomes "v.mp4?fkey=K", while "v.mp4?a=1" becomes "v.mp4?a=1&fkey=K".
	 */
	private String addFkey(String src, String fKey) {
		if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(fKey)) {
			if (src.contains("?")) {
				src += "&fkey=" + fKey;
			} else {
				src += "?fkey=" + fKey;
			}
		}
		return src;
	}

	// 1: standard, 2: high, 3: super, 4: original
	public String getPlayUrl(int difinition) {
		// An empty URL falls back one quality at a time. For 3 with superUrl and highUrl empty,
		// the call goes to 2, then to 1, and returns standardUrl. Values outside 1 to 4 also
		// return standardUrl.
		switch (difinition) {
		case 1:
			return standardUrl;
		case 2:
			return TextUtils.isEmpty(highUrl) ? getPlayUrl(1) : highUrl;
		case 3:
			return TextUtils.isEmpty(superUrl) ? getPlayUrl(2) : superUrl;
		case 4:
			return TextUtils.isEmpty(originalUrl) ? getPlayUrl(3) : originalUrl;
		}

		return standardUrl;
	}

	/**
	 * In normal order the next episode has the next higher number, and in reverse order the next
	 * lower one. With playOrder 3, normal gives 4 and reverse gives 2. Any orderType other than
	 * ORDER_NORMAL is treated as reverse here.
	 */
	public int getNextPlayorder() {
		int i = (orderType == ORDER_NORMAL ? 1 : -1);
		return playOrder + i;
	}

	public int getLastPlayorder() {
		int i = (orderType == ORDER_NORMAL ? -1 : 1);
		return playOrder + i;
	}

	/**
	 * A playOrder above vcount always returns false. With vcount 10, playOrder 1 has no earlier
	 * episode in normal order but has one in reverse order. An unknown orderType returns false.
	 */
	public boolean hasLastEpisode() {
		if (playOrder > vcount) {
			return false;
		}

		if (orderType == ORDER_NORMAL) {
			return playOrder > 1;
		} else if (orderType == ORDER_REVERSE) {
			return playOrder < vcount;
		}
		return false;
	}

	/**
	 * The mirror of hasLastEpisode: with vcount 10 and playOrder 10, normal order has no next
	 * episode, while reverse order does.
	 */
	public boolean hasNextEpisode() {
		if (playOrder > vcount) {
			return false;
		}

		if (orderType == ORDER_NORMAL) {
			return playOrder < vcount;
		} else if (orderType == ORDER_REVERSE) {
			return playOrder > 1;
		}
		return false;
	}

	public boolean isFeeType() {
		return tvIsFee == TVFEE_YES;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here defines the format that the private constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cid);
		dest.writeString(this.vid);
		dest.writeString(this.sid);
		dest.writeInt(this.playOrder);
		dest.writeInt(this.orderType);
		dest.writeString(this.originalUrl);
		dest.writeString(this.superUrl);
		dest.writeString(this.highUrl);
		dest.writeString(this.standardUrl);
		dest.writeInt(this.vcount);
		dest.writeString(this.videoTitle);
		dest.writeInt(this.startTime);
		dest.writeInt(this.tvIsFee);
		dest.writeString(this.picPath);
		dest.writeInt(this.tvStatTime);
		dest.writeInt(this.tvEndTime);
		dest.writeString(this.advURL);
		dest.writeString(this.advClickURL);
		dest.writeString(this.advCompleteFeedbackURL);
		dest.writeString(this.advClickFeedbackURL);
		dest.writeString(this.cateCode);
		dest.writeString(this.videoLength);
		dest.writeString(this.actors);
		dest.writeString(this.area);
		dest.writeString(this.year);
		dest.writeString(this.age);
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String id) {
		this.cid = id;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getPlayOrder() {
		return playOrder;
	}

	public void setPlayOrder(int playOrder) {
		this.playOrder = playOrder;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getOriginalUrl() {
		return "";
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = "";
	}

	public String getSuperUrl() {
		return superUrl;
	}

	public void setSuperUrl(String superUrl) {
		this.superUrl = superUrl;
	}

	public String getHighUrl() {
		return highUrl;
	}

	public void setHighUrl(String highUrl) {
		this.highUrl = highUrl;
	}

	public String getStandardUrl() {
		return standardUrl;
	}

	public void setStandardUrl(String standardUrl) {
		this.standardUrl = standardUrl;
	}

	public int getVcount() {
		return vcount;
	}

	public void setVcount(int vcount) {
		this.vcount = vcount;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getTvIsFee() {
		return tvIsFee;
	}

	public void setTvIsFee(int tvIsFee) {
		this.tvIsFee = tvIsFee;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getTvStatTime() {
		return tvStatTime;
	}

	public void setTvStatTime(int tvStatTime) {
		this.tvStatTime = tvStatTime;
	}

	public int getTvEndTime() {
		return tvEndTime;
	}

	public void setTvEndTime(int tvEndTime) {
		this.tvEndTime = tvEndTime;
	}

	public String getAdvURL() {
		return advURL;
	}

	public void setAdvURL(String advURL) {
		this.advURL = advURL;
	}

	public String getAdvClickURL() {
		return advClickURL;
	}

	public void setAdvClickURL(String advClickURL) {
		this.advClickURL = advClickURL;
	}

	public String getAdvCompleteFeedbackURL() {
		return advCompleteFeedbackURL;
	}

	public void setAdvCompleteFeedbackURL(String advCompleteFeedbackURL) {
		this.advCompleteFeedbackURL = advCompleteFeedbackURL;
	}

	public String getAdvClickFeedbackURL() {
		return advClickFeedbackURL;
	}

	public void setAdvClickFeedbackURL(String advClickFeedbackURL) {
		this.advClickFeedbackURL = advClickFeedbackURL;
	}

	public String getCateCode() {
		return cateCode;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public String getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * Android uses this static CREATOR to rebuild instances from a Parcel through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<VideoHubPlayData> CREATOR
			= new Parcelable.Creator<VideoHubPlayData>() {
		@Override
		public VideoHubPlayData[] newArray(int size) {
			return new VideoHubPlayData[size];
		}

		@Override
		public VideoHubPlayData createFromParcel(Parcel source) {
			return new VideoHubPlayData(source);
		}
	};

	public static Parcelable.Creator<VideoHubPlayData> getCreator() {
		return CREATOR;
	}
}
