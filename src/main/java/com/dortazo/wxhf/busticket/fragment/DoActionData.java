/*
 * Holds the bus-ticket booking state shared between screens: chosen from and to stations with
 * their codes, travel date, order, contact, ticket list and user id. It also owns the two
 * web-service clients, which report back through its IWsdl2CodeEvents callbacks. Construction
 * starts a background load of the cached area and station list from the file the listener names.
 * setFromStation(AreaStationEntity) later refreshes one area from the ticket service and rewrites
 * that cache. Because the list fills asynchronously, name-to-code lookups made before loading ends
 * find nothing.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.dortazo.wxhf.busticket.data.AreaEntity;
import com.dortazo.wxhf.busticket.data.AreaStationEntity;
import com.dortazo.wxhf.busticket.data.BusOrderEntity;
import com.dortazo.wxhf.busticket.data.BusTicketEntity;
import com.dortazo.wxhf.busticket.data.ContactEntity;
import com.dortazo.wxhf.busticket.utils.AESTool;
import com.dortazo.wxhf.busticket.webservices.IWsdl2CodeEvents;
import com.dortazo.wxhf.busticket.webservices.OrderServer;
import com.dortazo.wxhf.busticket.webservices.TicketBuy;
import com.dortazo.wxhf.util.Constant;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.util.EncodingUtils;

public class DoActionData implements IWsdl2CodeEvents {

	private static final String TicketServerURL = "http://" + Constant.SERVER_HOST + ":8083/ticketGDV2Service/services/ticketBuy";
	private static final String OrderServerURL = Constant.TICKETIP;
	private BusOrderEntity busDataOrder;
	private ContactEntity contact;
	
	private String Stationt;

	
	public String getStationt() {
		return Stationt;
	}
	
	public void setStationt(String stationt) {
		
		Stationt = stationt;
	}

	
	private String fromStation;
	private String fromStationCode;
	
	private String toStation;
	private String toStationCode;

	private DoActionListener actionListener;

	private List<BusTicketEntity> busTicketList;

	/**
	 * Copied from Constant.userId once, when the object is built; later changes there are not seen
	 * unless setUserId is called.
	 */
	private String userId = "" + Constant.userId;

	private Calendar currentCalendar;
	private TicketBuy ticketBuyService;
	private OrderServer orderService;

	/**
	 * Filled in place by the background loader and edited per area by refreshCacheStation;
	 * getStations returns this same instance, so callers see updates as they land.
	 */
	private final List<AreaEntity> stations = new ArrayList<AreaEntity>();

	public List<BusTicketEntity> getBusTicketList() {
		return busTicketList;
	}

	public void setBusTicketList(List<BusTicketEntity> busTicketList) {
		this.busTicketList = busTicketList;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Calendar getCurrentCalendar() {
		return currentCalendar;
	}

	public void setCurrentCalendar(Calendar currentCalendar) {
		this.currentCalendar = currentCalendar;
	}

	public BusOrderEntity getBusDataOrder() {
		return busDataOrder;
	}

	public void setBusDataOrder(BusOrderEntity busDataOrder) {
		this.busDataOrder = busDataOrder;
	}

	public ContactEntity getContact() {
		return contact;
	}

	public void setContact(ContactEntity contact) {
		this.contact = contact;
	}

	public String getFromStation() {
		return fromStation;
	}
	
	public String getFromStationCode() {
		return fromStationCode;
	}
	
	public void setFromStationCode(String fromStationCode) {
		this.fromStationCode = fromStationCode;
	}
	/**
	 * 通过名称获取车站编码
	 */
	private String calcFromStationCode()
	{
		// Scans every area's stations in order and returns the first exact, case-sensitive name
		// match; a null, empty or unknown name gives an empty code, never null.
		if (fromStation != null && fromStation.length()>0)
		{
			
			for(AreaEntity curArea : stations)
			{
				List<AreaStationEntity> tmp = curArea.getStations();
				for(AreaStationEntity curS : tmp)
				{
					if (curS.getStationName().equals(fromStation))
					{
						return curS.getStationCode();
					}
				}
			}
		}
		
		return "";
	}
	
	public void setFromStation(String fromStation) {
		this.fromStation = fromStation;
		
		// The code is looked up again on every call, so a name set before the cache has loaded
		// gets an empty code.
		this.fromStationCode = this.calcFromStationCode();
	}
	
	public void setFromStation(AreaStationEntity station)
	{
		this.fromStation = station.getStationName();
		this.fromStationCode = station.getStationCode();
		
		// Unlike the name-only setter, this takes the code straight from the entity, then
		// refreshes that station's area in the background.
		this.refreshCacheStation(station.getAreaCode());
	}

	public String getToStation() {
		return toStation;
	}

	public void setToStation(String toStation) {
		this.toStation = toStation;
	}

	public String getToStationCode() {
		return toStationCode;
	}

	public void setToStationCode(String toStationCode) {
		this.toStationCode = toStationCode;
	}
	
	public void setStationWithHistory(String history) {
        Log.e("setStationWithHistory history", history);
        // The history is expected to hold four parts split by the separator: from name, to name,
        // from code, to code; e.g. "A至B至a1至b1" sets from A/a1 and to B/b1. Any other part count
        // leaves the state unchanged.
        String[] tmp = history.split("至");
        Log.e("setStationWithHistory history", "" + tmp.length);
        if (tmp!= null && tmp.length == 4)
        {
            setFromStation(tmp[0]);
            toStation = tmp[1];
            // Setting the code after setFromStation replaces the code that setter looked up from
            // the cache.
            setFromStationCode(tmp[2]);
            setToStationCode(tmp[3]);
        }
	}

	public TicketBuy getTicketBuyService() {
		return ticketBuyService;
	}

	public OrderServer getOrderService() {
		return orderService;
	}

	public List<AreaEntity> getStations() {
		return stations;
	}
	
	public DoActionData(DoActionListener pActionListener) {
		this.actionListener = pActionListener;

		this.currentCalendar = Calendar.getInstance();
		this.ticketBuyService = new TicketBuy(this, TicketServerURL);
		this.orderService = new OrderServer(this, OrderServerURL);
		
		// The load runs on a background thread, so the station list may still be empty when the
		// constructor returns.
		loadStationsFromCache();
	}

	/**
	 * 刷新地区中的车站列表
	 * @param areaCode
	 */
	public void refreshCacheStation(final String areaCode)
	{
		new AsyncTask<String, Void, Boolean>() {
			
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					
					String areaCode = params[0];
					String code = AESTool.Encrypt(areaCode);
					// The area code is sent both in plain form and in its AESTool-encrypted form.
					String result = ticketBuyService.queryRstation(areaCode,code);
					List<AreaStationEntity> stationList=AreaStationEntity.convertToList(result);
					// An empty result leaves the cached stations as they are, but the cache file
					// below is still rewritten.
					if(!stationList.isEmpty())
					{
						for(AreaEntity curArea : stations)
						{
							// Only the first area with a matching code has its stations replaced;
							// if no area matches, the fetched stations are dropped.
							if (curArea.getAreaCode().equals(areaCode))
							{
								curArea.getStations().clear();
								curArea.getStations().addAll(stationList);
								break;
							}
						}
					}
					
					//缓存
					String jsonStr = AreaEntity.ToJsonCacheString(stations);
					// The whole list overwrites the cache file, which is what
					// loadStationsFromCache reads on the next construction.
					FileOutputStream fout = new FileOutputStream(actionListener.getCacheAreaFileName());
					byte[] bytes = EncodingUtils.getBytes(jsonStr, "UTF-8");
					fout.write(bytes, 0, bytes.length);
					fout.flush();
					fout.close();
					
					return true;
				} catch (Exception e) {
					// Network, parse and file errors are only logged; the in-memory list keeps
					// whatever state it had reached.
					Log.e("tickets", e.getLocalizedMessage(), e);
					return false;
				}
			}
		}.execute(areaCode);
	}
	/**
	 * 加载地区数据车站到内存中
	 */
	private void loadStationsFromCache()
	{
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					String cacheFile = actionListener.getCacheAreaFileName();

					InputStream in = new FileInputStream(cacheFile);

					// available() is taken as the file size, so the whole cache is read into one
					// buffer in a single call.
					int length = in.available();
					byte[] bytes = new byte[length];
					in.read(bytes, 0, bytes.length);
					in.close();

					String areaStationsStr = EncodingUtils.getString(bytes,
							"UTF-8");
					// Parsed areas are appended to the shared list, not swapped in.
					stations.addAll(AreaEntity.loadCacheToList(areaStationsStr));
					return true;
				} catch (Exception e) {
					// A missing cache file, as on first run, ends here and leaves the station list
					// empty.
					Log.e("tickets", e.getLocalizedMessage(), e);
					return false;
				}
			}
		}.execute();
	}

	
	
	@Override
	public void Wsdl2CodeStartedRequest() {
		
	}

	@Override
	public void Wsdl2CodeFinished(String methodName, Object Data) {
		
		
	}

	@Override
	public void Wsdl2CodeFinishedWithException(Exception ex) {
		Log.e("tickets", ex.getLocalizedMessage(), ex);
		// HttpHostConnectException extends ConnectException, so it must be tested first to get its
		// own message. The first alert names the app's own server and the second names the booking
		// server. Other exceptions are only logged.
		if (ex instanceof HttpHostConnectException) {
			actionListener
					.showAlert("智慧梅州服务器无法访问", "当前网络或智慧梅州服务器无法访问，请确认网络连接或过会再试");
		} else if (ex instanceof ConnectException) {
			actionListener
					.showAlert("订票服务器无法访问", "当前网络或订票服务器无法访问，请确认网络连接或过会再试");
		}
	}

	@Override
	public void Wsdl2CodeEndedRequest() {
		
		
	}
}
