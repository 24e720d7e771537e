/*
 * A label and its value, both kept as display text.
 */
package com.wellaren.entity;

public class StatisticItem {
	public String label;
	public String value;
}
