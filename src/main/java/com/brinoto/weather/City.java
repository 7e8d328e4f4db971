/*
 * Holds a city's id, its English and Chinese names and its country, and builds the label shown for
 * it from the device's language.
 */
package com.brinoto.weather;

import java.util.Locale;

public class City {

	private String id;
	private String cityEn;
	private String cityZh;
	private String country;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCityEn(String cityEn) {
		this.cityEn = cityEn;
	}

	public void setCityZh(String cityZh) {
		this.cityZh = cityZh;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/** The name to show: Chinese in a Chinese locale, else English, with the country. */
	public String getDesc() {
		// The language is read on every call, so a locale change shows on the next call; a missing
		// name prints as "null".
		String name = "zh".equals(Locale.getDefault().getLanguage()) ? cityZh : cityEn;
		return name + ", " + country;
	}

	@Override
	public String toString() {
		return "City{id=" + id + ", cityEn=" + cityEn + ", cityZh=" + cityZh + ", country=" + country + "}";
	}
}
