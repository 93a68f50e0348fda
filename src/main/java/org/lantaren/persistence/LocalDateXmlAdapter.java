package org.lantaren.persistence;

import java.time.LocalDate;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a date in files as an ISO date (xs:date), for example 2024-06-15.
 */
public class LocalDateXmlAdapter extends XmlAdapter<String, LocalDate> {

	@Override
	public LocalDate unmarshal(String date) throws Exception {
		return LocalDate.parse(date);
	}

	@Override
	public String marshal(LocalDate date) throws Exception {
		return date.toString();
	}

}
