/*
 * Holds a service point's id, name, address, phone, coordinates, distance and near flag, with the
 * doubles starting at 0.0 and F_isNear at -1.
 */
package com.dortazo.wxhf.electricity.entity;

public class SiteImpNew
{
	private String P_PointID = null;
	private String P_PointName = null;
	private String P_PointAddress = null;
	private String P_PointTel = null;
	private double P_Lat = 0.00;
	private double P_Lng = 0.00;
	private double P_PointDistance = 0.00;
	private int F_isNear = -1;
}
