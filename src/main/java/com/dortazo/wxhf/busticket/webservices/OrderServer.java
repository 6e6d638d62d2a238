/*
 * Sends ticket-order and contact requests to a JSON web service and turns the replies into
 * strings, flags or entity lists. Each instance method fills a map of form fields and passes it,
 * with a path, to syncConnect. syncConnect builds the request through getRequest, runs it on the
 * calling thread against the host given to the constructor, and returns the body or null. It also
 * reports failures to the event handler. Most callers then read the integer "status" field of the
 * reply. getOrder is static and posts through HttpClientUtil to Constant.TICKETIP instead of the
 * instance host.
 */
package com.dortazo.wxhf.busticket.webservices;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.busticket.SubmitOrderModel;
import com.dortazo.wxhf.busticket.data.BusTicketEntity;
import com.dortazo.wxhf.busticket.data.ContactEntity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpClientUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderServer
{
	/**
	 * Base address that syncConnect puts in front of every path by plain string concatenation, so
	 * it must carry the scheme and must not end where a path would double a slash.
	 */
	private String url;
	/**
	 * May be null, and syncConnect checks it before each callback. Only the exception callback is
	 * invoked in this class.
	 */
	private IWsdl2CodeEvents eventHandler;
	
	/**
	 * Path prefix shared by the contact calls and the static getOrder. It is public and not final,
	 * so assigning it changes the URL for all of them.
	 */
	public static String ContactMain = "/serviceapi/coach";
	
	public OrderServer(IWsdl2CodeEvents eventHandler, String host)
	{
		this.url = host;
		this.eventHandler = eventHandler;
	}
	
    /**
     * Sends every ticket field as a form parameter. The reply's "msg" is returned only when
     * "status" is 0. Any other status, an empty or failed reply, or unparsable JSON returns null.
     */
    public String postOrder(BusTicketEntity order, String ID)
    {
    	Map<String, String> list = new HashMap<String, String>();
		list.put("uid", ID);
    	list.put("order_id", order.getTicketNumber());
    	list.put("ticket_password", order.getTicketPassword());
    	list.put("bus_number", order.getBusNumber());
    	list.put("station_code", order.getFromStation());
    	list.put("start_code", order.getStartStation());
    	list.put("start_date", order.getDay());
    	list.put("finish_code", order.getToStation());
    	list.put("start_time", order.getTime());
    	list.put("seat_number", order.getSeatNumber());
    	list.put("price", order.getPrice());
    	list.put("door_number", order.getDoorNumber());
    	list.put("ticket_number", order.getNumber());
    	list.put("total_price", order.getTotalPrice());
    	list.put("total_ticket", String.valueOf(order.getTicketCount()));
    	// The submit time is sent as milliseconds since the epoch, written in decimal.
    	list.put("submit_time", String.valueOf(order.getSubmitTime().getTimeInMillis()));
    	list.put("user_name", order.getUserName());
    	list.put("user_idcard", order.getIdNumber());
    	list.put("user_tell", order.getPhoneNumber());

		String ret = syncConnect("/coach/order/create", list, HttpMethod.POST);

    	String result = null;
    	if(ret != null && ret.length() > 0)
    	{
    		try
			{
				JSONObject json = new JSONObject(ret);
				int status = json.getInt("status");
				if(status == 0)
				{
					result = json.getString("msg");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
    	}
    	
    	return result;
    }
    
    /**
     * Returns false only when the reply parses and its "status" is 0. A failed request, an empty
     * body, any other status or a JSON error all return true.
     */
    public boolean updateOrderStatus(String ID, String status)
    {
    	Map<String, String> list = new HashMap<String, String>();
    	list.put("order_id", ID);
    	list.put("status", status);

		String ret = syncConnect("/coach/order/update", list, HttpMethod.POST);
    	
    	if(ret != null && ret.length() > 0)
    	{
    		try
			{
				JSONObject json = new JSONObject(ret);
				int status2 = json.getInt("status");
				if(status2 == 0)
				{
					return false;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e("tickets", e.getLocalizedMessage(), e);
			}
    	}
		return true;
    }
    
    /**
     * The status is sent as the enum constant's ordinal, so the third constant goes out as "2".
     * Reordering that enum changes the codes the server receives. The result follows the same rule
     * as postOrder.
     */
    public String updateOrder(BusTicketEntity order)
    {
    	Map<String, String> list = new HashMap<String, String>();
    	list.put("order_id", order.getTicketNumber());
    	list.put("status", String.valueOf(order.getStatus().ordinal()));
    	list.put("travel_number", order.getRouteNumber());

		String ret = syncConnect("/coach/order/update", list, HttpMethod.POST);
    	
    	String result = null;
    	if(ret != null && ret.length() > 0)
    	{
    		try
			{
				JSONObject json = new JSONObject(ret);
				int status = json.getInt("status");
				if(status == 0)
				{
					result = json.getString("msg");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
    	}
    	
    	return result;
    }
    
    /**
     * Unlike postOrder, an empty or failed reply returns a fixed no-network message. A null here
     * therefore means the server answered with a non-zero status or with JSON that did not parse.
     */
    public String deleteOrder(String userID, String orderID)
    {
    	Map<String, String> list = new HashMap<String, String>();
    	list.put("uid", userID);
    	list.put("order_id", orderID);

		String ret = syncConnect("/coach/order/delete", list, HttpMethod.POST);
    	
    	String result = null;
    	if(ret != null && ret.length() > 0)
    	{
    		try
			{
				JSONObject json = new JSONObject(ret);
				int status = json.getInt("status");
				if(status == 0)
				{
					result = json.getString("msg");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
    	}
    	else
    	{
    		result = "当前没有网络";
    	}
    	
    	return result;
    }
    
    /**
     * Follows the same result rules as deleteOrder and sends the mail address under "email".
     */
    public String sendMail(String userID, String orderID, String mail)
    {
    	Map<String, String> list = new HashMap<String, String>();
    	list.put("uid", userID);
    	list.put("order_id", orderID);
    	list.put("email", mail);

		String ret = syncConnect("/coach/order/sendmail", list, HttpMethod.POST);
    	
    	String result = null;
    	if(ret != null && ret.length() > 0)
    	{
    		try
			{
				JSONObject json = new JSONObject(ret);
				int status = json.getInt("status");
				if(status == 0)
				{
					result = json.getString("msg");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
    	}
    	else
    	{
    		result = "当前没有网络";
    	}
    	
    	return result;
    }
    
    /**
     * Returns null when the request failed or the body was empty. Otherwise the raw JSON and hour
     * go to BusTicketEntity.convertToEntities unchanged.
     */
    public List<BusTicketEntity> getOrderList(String ID, int hour)
    {
		Map<String, String> list = new HashMap<String, String>();
		list.put("uid", ID);

		String ret = syncConnect("/pay/main/coachorderlist", list, HttpMethod.POST);
		// Logs the whole reply body at info level, before the empty check.
		Log.i("ticket","getOrderList json:"+ret);
		
		if(ret == null || ret.length() == 0)
		{
			return null;
		}
		else
		{
			return BusTicketEntity.convertToEntities(ret, hour);
		}
    }
    
    public List<ContactEntity> getContactList(String ID)
    {
		Map<String, String> list = new HashMap<String, String>();
		list.put("uid", ID);

		// The path is built as ContactMain + "/getContacts".
		String ret = syncConnect(ContactMain + "/getContacts", list, HttpMethod.POST);
		
		if(ret == null || ret.length() == 0)
		{
			return null;
		}
		else
		{
			return ContactEntity.convertToEntities(ret);
		}
    }
    
    /**
     * On status 0 the "msg" is returned. On any other status, the id under data.id is written into
     * the given contact and null is returned. A reply without that object throws JSONException,
     * which is caught, so the contact keeps its old id and null is returned.
     */
    public String addContact(String ID, ContactEntity contact)
    {
		Map<String, String> list = new HashMap<String, String>();
		list.put("uid", ID);
		list.put("name", contact.getName());
		list.put("mobile", contact.getPhoneNubmer());
		list.put("cardno", contact.getPersonId());

    	
		String ret = syncConnect(ContactMain + "/addContacts", list,  HttpMethod.POST);
    	
		String result = null;
    	if(ret != null && ret.length() > 0)
    	{
    		try
			{
				JSONObject json = new JSONObject(ret);
				int status = json.getInt("status");
				if(status == 0)
				{
					result = json.getString("msg");
				}
				else
				{
					JSONObject data = json.getJSONObject("data");
					String id = data.getString("id");
					contact.setId(id);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
    	}
    	else
    	{
    		result = "当前没有网络";
    	}
    	
    	return result;
    }
    
    /**
     * Identifies the record by contact.getId(). On a non-zero status it overwrites that id with
     * data.id from the reply, under the same rules as addContact.
     */
    public String editContact(String ID, ContactEntity contact)
    {
		Map<String, String> list = new HashMap<String, String>();
		list.put("id", contact.getId());
		list.put("name", contact.getName());
		list.put("mobile", contact.getPhoneNubmer());
		list.put("cardno", contact.getPersonId());
    	
		String ret = syncConnect(ContactMain + "/updateContacts", list, HttpMethod.POST);
    	
		String result = null;
    	if(ret != null && ret.length() > 0)
    	{
    		try
			{
				JSONObject json = new JSONObject(ret);
				int status = json.getInt("status");
				if(status == 0)
				{
					result = json.getString("msg");
				}
				else
				{
					JSONObject data = json.getJSONObject("data");
					String id = data.getString("id");
					contact.setId(id);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
    	}
    	else
    	{
    		result = "当前没有网络";
    	}
    	
    	return result;
    }
    
    /**
     * Sends contactID under the key "ids". The result follows the same rules as deleteOrder.
     */
    public String deleteContact(String ID, String contactID)
    {
		Map<String, String> list = new HashMap<String, String>();
		list.put("ids", contactID);
    	
		String ret = syncConnect(ContactMain + "/deleteContacts", list, HttpMethod.POST);
    	
		String result = null;
    	if(ret != null && ret.length() > 0)
    	{
    		try
			{
				JSONObject json = new JSONObject(ret);
				int status = json.getInt("status");
				if(status == 0)
				{
					result = json.getString("msg");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
    	}
    	else
    	{
    		result = "当前没有网络";
    	}
    	
    	return result;
    }
    
    /**
	 * 同步连接网络，获取json数据
	 */
	private String syncConnect(String methodName, Map<String, String> data, HttpMethod method)
	{
		// Returns the body joined from all lines. It returns null on a non-200 status, a protocol
		// error or an I/O error, and each of these three is also passed to the event handler when
		// one is set.
		String result = null;
		BufferedReader reader = null;
		
		try
		{
			Log.i("ticket","http url:"+url);
			// A new client is built for every call, so no connections or cookies carry over
			// between requests.
			HttpClient http = new DefaultHttpClient();
			HttpUriRequest httpRequest = getRequest(url + methodName, data,
					method);
			org.apache.http.HttpResponse httpResponse = http
					.execute(httpRequest);
			// 获取返回结果
			int status = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200, including other 2xx codes, counts as failure. It is
			// reported as a host-connect exception that wraps a fixed message.
			if (status != 200)
			{
				Log.d("ticket", "http error with status code:" + status);
				if(eventHandler !=null)
					eventHandler.Wsdl2CodeFinishedWithException(
							new HttpHostConnectException(new HttpHost(url),
									new ConnectException("对不起，当前连接不上服务器，请稍后再试")));
				return result;
			}
			reader = new BufferedReader(new InputStreamReader(httpResponse
					.getEntity().getContent(), "UTF-8"));
			// readLine drops line terminators, so a body spread over several lines is joined
			// without newlines.
			String line = reader.readLine();
			StringBuilder sb = new StringBuilder();
			while (line != null)
			{
				sb.append(line);
				line = reader.readLine();
			}
			result = sb.toString();
		}
		catch (ClientProtocolException e)
		{
			Log.e("HttpConnectionUtil", e.getMessage(), e);
			if(eventHandler !=null) eventHandler.Wsdl2CodeFinishedWithException(e);
		}
		catch (IOException e)
		{
			Log.e("HttpConnectionUtil", e.getMessage(), e);
			if(eventHandler !=null) eventHandler.Wsdl2CodeFinishedWithException(e);
		}
		finally
		{
			// A failure on close is ignored so that it cannot replace the result already read.
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return result;
	}
	/**
	 * For POST, each map entry goes into a UTF-8 form body. For any other method, the entries are
	 * appended to the query string.
	 */
	private HttpUriRequest getRequest(String url, Map<String, String> data,
			HttpMethod method)
	{
		HttpUriRequest request;
		if (method.equals(HttpMethod.POST))
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (data != null)
			{
				for (String name : data.keySet())
				{
					BasicNameValuePair pair = new BasicNameValuePair(name,
							data.get(name));
					params.add(pair);
				}
			}
			try
			{
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				HttpPost post = new HttpPost(url);
				post.addHeader("charset", "UTF-8");
				post.setEntity(entity);
                request = post;
			}
			catch (UnsupportedEncodingException e)
			{
				// Java platforms are required to support UTF-8, so this only turns the checked
				// exception into an unchecked one.
				throw new RuntimeException(e.getMessage(), e);
			}

		}
		else
		{
			// Adds a '?' when the URL has none, then puts '&' before each pair, so "/a" with {k=v}
			// becomes "/a?&k=v".
			if (url.indexOf("?") < 0)
			{
				url += "?";
			}
			if (data != null)
			{
				for (String name : data.keySet())
				{
					url += "&" + name + "="
							+ URLEncoder.encode(data.get(name));
				}
			}
			request = new HttpGet(url);
		}
		return request;
	}
    
	/**
	 * 下单方法
	 * reachstationcode 下车站代码
	 * departdate 出发日期
	 * schedulecode 班期代码
	 * seatnum 座票数
	 * contacts 联系人
	 * reachstation 下车站
	 * endstation 下车站名
	 * 
	 * @return BaseDataModel<SubmitOrderModel>，请求失败时为null
	 */
	public static BaseDataModel<SubmitOrderModel> getOrder(String reachstationcode,String departdate,String schedulecode,String seatnum,String contacts,String fromstation,String fromstationcode,String reachstation,String endstation)
	{
		 // The fields are posted to Constant.TICKETIP + ContactMain + "/confirmOrder/". The uid
		 // comes from Constant.userId turned into text.
		 HashMap<String, String> map = new HashMap<String, String>();
		 map.put("reachstationcode", reachstationcode);
		 map.put("departdate", departdate);
		 map.put("schedulecode", schedulecode);
		 map.put("seatnum", seatnum);
		 map.put("uid", Constant.userId+"");
		 map.put("contacts", contacts);
		 map.put("reachstation", reachstation);
		 map.put("reachstationName", endstation);
		 BaseDataModel<SubmitOrderModel> model = null;
		 // Any exception from the request or from parsing is logged at verbose level, and model is
		 // left null.
		 try {
			 String jsonstr = HttpClientUtil.executePost(Constant.TICKETIP+ContactMain+"/confirmOrder/", map);
			 model = JSONUtils.fromJson(jsonstr, new TypeToken<BaseDataModel<SubmitOrderModel>>(){});
		 } catch (Exception e) {
			 Log.v("TAG", e.getMessage()+"");
		 }
		 return model;
	}
	/**
	 * getRequest uses this to choose between a form-body POST and a query-string GET. Every call
	 * in this class passes POST.
	 */
	public enum HttpMethod {GET, POST};
}
