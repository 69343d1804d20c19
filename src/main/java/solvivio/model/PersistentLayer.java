/*
 * Wraps a REST data server's HTTP API so the model can read, query, create, update, delete and
 * link stored objects and users, returning org.json values. Every request sends the application-id
 * and REST-key headers through one shared client, stores its reply in the static response field,
 * reads the body to a string and closes the reply before parsing. Queries build a URL-encoded
 * where clause, and list calls unwrap the reply's "results" array. Library items point at a book,
 * CD or DVD through a field whose name getClassField derives from the class name; listAllItems,
 * getFullLibraryItem and relateLibraryItem all depend on that naming.
 */
package solvivio.model;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersistentLayer {
	private static final String appID = "YOUR_PARSE_APPLICATION_ID";
	private static final String RESTAPIkey = "YOUR_PARSE_REST_API_KEY";
	// The server's address; the system property parse.url points it at another server.
	private static final String parseURL = System.getProperty("parse.url", "https://api.parse.com/1");
	private static final CloseableHttpClient httpclient = HttpClients.createDefault();
    /**
     * Holds the latest reply; each request method assigns it, reads its body, then closes it
     * before returning.
     */
    private static CloseableHttpResponse response;
	
	    
	    /**
	     * Fetches one object by class and id and returns the whole reply as JSON, so an error
	     * reply from the server comes back as a JSONObject rather than an exception.
	     */
	    public static JSONObject read(String aClass, String objId) throws IOException{
	    	HttpGet httpGet = new HttpGet(parseURL+"/classes/"+aClass+"/"+objId);
	        httpGet.setHeader("X-Parse-Application-Id", appID);
	        httpGet.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        response = httpclient.execute(httpGet);
	        String json = EntityUtils.toString(response.getEntity());
	        // The body is already held as a String, so closing here does not affect the parse
	        // below.
	        response.close();
	        return new JSONObject(json);
	    }
	    
	    //Queries classes
	    public static JSONArray query(String aClass, String field, String queryData) throws IOException{
	    	String query = parseURL+"/classes/"+aClass+"/";
	        // For field "title" and value "Dune" this builds where={"title":"Dune"}, encoded as
	        // ?where=%7B%22title%22%3A%22Dune%22%7D; quote escapes any quotes in either part, and
	        // the value is always sent as a JSON string.
	        queryData = "?where=" + URLEncoder.encode("{" + JSONObject.quote(field) + ":" + JSONObject.quote(queryData) + "}", "UTF-8");
	        HttpGet httpGet = new HttpGet(query+queryData);
	        httpGet.setHeader("X-Parse-Application-Id", appID);
	        httpGet.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        response = httpclient.execute(httpGet);
	        String json = EntityUtils.toString(response.getEntity());
	        response.close();
	        JSONObject obj = new JSONObject(json);
	        // get throws JSONException when the reply has no "results" key, which is the case for
	        // an error reply.
	        return new JSONArray(obj.get("results").toString());
	    }
	    //Queries User
	    public static String queryUser(User user) throws IOException{
	    	String query = parseURL+"/users/";
	        // Same where-clause pattern as query, with the field fixed to username.
	        String queryData = "?where=" + URLEncoder.encode("{\"" + "username" + "\":" + JSONObject.quote(user.getUsername()) + "}", "UTF-8");
	        HttpGet httpGet = new HttpGet(query+queryData);
	        httpGet.setHeader("X-Parse-Application-Id", appID);
	        httpGet.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        response = httpclient.execute(httpGet);
	        String json = EntityUtils.toString(response.getEntity());
	        System.out.println(json);
	        response.close();
	        JSONObject obj = new JSONObject(json);
	        JSONArray results = new JSONArray(obj.get("results").toString());
	        // Throws JSONException when no user matches, since index 0 does not exist in an empty
	        // results array.
	        JSONObject obj2 = (JSONObject) results.get(0);
	        return obj2.get("objectId").toString();
	    }
	    //Looks up a username by user id
	    public static String queryUserbyId(String ID) throws IOException{
	    	String query = parseURL+"/users/";
	        // Matches on the user's objectId; the first result's username is returned, and an
	        // empty result throws as in queryUser.
	        String queryData = "?where=" + URLEncoder.encode("{\"" + "objectId" + "\":" + JSONObject.quote(ID) + "}", "UTF-8");
	        HttpGet httpGet = new HttpGet(query+queryData);
	        httpGet.setHeader("X-Parse-Application-Id", appID);
	        httpGet.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        response = httpclient.execute(httpGet);
	        String json = EntityUtils.toString(response.getEntity());
	        response.close();
	        JSONObject obj = new JSONObject(json);
	        JSONArray results = new JSONArray(obj.get("results").toString());
	        JSONObject obj2 = results.getJSONObject(0);
	        return obj2.get("username").toString();
	    }
	    //Logs a user in, returning the user with a sessionToken, or the error reply
	    public static JSONObject logIn(String username, String password) throws IOException{
	    	// Credentials travel as query parameters, URL-encoded so that a password such as "a&b"
	    	// becomes "a%26b" and does not split the query string.
	    	HttpGet httpGet = new HttpGet(parseURL+"/login?username="+URLEncoder.encode(username, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8"));
	        httpGet.setHeader("X-Parse-Application-Id", appID);
	        httpGet.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        response = httpclient.execute(httpGet);
	        String json = EntityUtils.toString(response.getEntity());
	        response.close();
	        return new JSONObject(json);
	    }
	    //List all the objects in classes
	    public static JSONArray listAll(String aClass) throws IOException{
	    	// Returns the objects of the class as the server lists them, unwrapped from "results".
	    	HttpGet httpGet = new HttpGet(parseURL+"/classes/"+aClass+"/");
	        httpGet.setHeader("X-Parse-Application-Id", appID);
	        httpGet.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        response = httpclient.execute(httpGet);
	        String json = EntityUtils.toString(response.getEntity());
	        JSONObject obj = new JSONObject(json);
	        response.close();
	        return new JSONArray(obj.get("results").toString());	    	
	    }
	    //List all the objects in User class
	    public static JSONArray listAllUsers() throws IOException{
	    	// Same as listAll, but against the users endpoint.
	    	HttpGet httpGet = new HttpGet(parseURL+"/users/");
	        httpGet.setHeader("X-Parse-Application-Id", appID);
	        httpGet.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        response = httpclient.execute(httpGet);
	        String json = EntityUtils.toString(response.getEntity());
	        JSONObject obj = new JSONObject(json);
	        response.close();
	        return new JSONArray(obj.get("results").toString());	    	
	    }
	    //List all the items in a category
	    public static JSONArray listAllItems(String aClass) throws IOException{
	    	// First request: every object of the item class itself, for example all CD objects.
	    	HttpGet httpGet = new HttpGet(parseURL+"/classes/"+aClass);
	        httpGet.setHeader("X-Parse-Application-Id", appID);
	        httpGet.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        response = httpclient.execute(httpGet);
	        String json1 = EntityUtils.toString(response.getEntity());
	        response.close();
	        JSONObject itemObj = new JSONObject(json1);
	        // For aClass "CD" the field is "cds", giving where={"cds":{"$exists":true}}, so the
	        // second request returns only library items that point at some CD.
	        String queryData = "?where=" + URLEncoder.encode("{\"" + getClassField(aClass) + "\": {\"$exists\":true}}", "UTF-8");
	        
	        httpGet = new HttpGet(parseURL+"/classes/LibraryItem/"+queryData);
	        httpGet.setHeader("X-Parse-Application-Id", appID);
	        httpGet.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        response = httpclient.execute(httpGet);
	        String json2 = EntityUtils.toString(response.getEntity());
	        JSONObject libItemObj = new JSONObject(json2);
	        response.close();
	        
	        JSONArray itemsArray = new JSONArray(itemObj.get("results").toString());
	        JSONArray libItemsArray = new JSONArray(libItemObj.get("results").toString());
	        
	        JSONArray itemsCombined = new JSONArray();
	        // Joins the two lists: for each library item, finds the item whose objectId equals the
	        // library item's pointer id. Items no library item points at are left out.
	        for(int i = 0; i < libItemsArray.length(); i++){
	        	JSONObject libItemTemp = libItemsArray.getJSONObject(i);
	        	// The pointer is re-parsed as a JSONObject so its objectId can be read; a library
	        	// item missing the field throws JSONException.
	        	JSONObject itemsRelation = new JSONObject(libItemTemp.get(getClassField(aClass)).toString());
	        	for(int j = 0; j < itemsArray.length(); j++){
	        		JSONObject itemTemp = itemsArray.getJSONObject(j);
	        		if(itemTemp.get("objectId").equals(itemsRelation.get("objectId"))){
	        			// Copies the library item's fields onto the item; description and Title
	        			// become strings, the others keep their JSON types, and any missing field
	        			// throws JSONException.
	        			itemTemp.put("description", libItemTemp.get("description").toString());
	        			itemTemp.put("price", libItemTemp.get("price"));
	        			itemTemp.put("wholeSalePrice", libItemTemp.get("wholeSalePrice"));
	        			itemTemp.put("Title", libItemTemp.get("Title").toString());
	        			itemTemp.put("quantity", libItemTemp.get("quantity"));
	        			itemTemp.put("quantityAvailable", libItemTemp.get("quantityAvailable"));
	        			// If two library items point at the same item, the same object is added
	        			// twice and both entries show the fields of the last library item
	        			// processed.
	        			itemsCombined.put(itemTemp);
	        		}
	        	}
	        }
	        return new JSONArray(itemsCombined.toString()); //Returns a fresh copy of the combined array
	        
	                              
	    }
	    //Get the full item from library
	    public static JSONObject getFullLibraryItem(String aClass, JSONObject aLibraryItem) throws IOException{
	        // Same merge as listAllItems for a single library item, but the pointed-at item is
	        // fetched with one read call instead of listing the whole class.
	        JSONObject itemsRelation = new JSONObject(aLibraryItem.get(getClassField(aClass)).toString());
	        JSONObject itemTemp = read(aClass, itemsRelation.get("objectId").toString());
			itemTemp.put("description", aLibraryItem.get("description").toString());
			itemTemp.put("price", aLibraryItem.get("price"));
			itemTemp.put("wholeSalePrice", aLibraryItem.get("wholeSalePrice"));
			itemTemp.put("Title", aLibraryItem.get("Title").toString());
			itemTemp.put("quantity", aLibraryItem.get("quantity"));
			itemTemp.put("quantityAvailable", aLibraryItem.get("quantityAvailable"));
	        // Returns a copy built from the merged text, detached from the object read returned.
	        return new JSONObject(itemTemp.toString());
	    }
	    //Creates an Object
	    public static String write(String aClass, JSONObject anObject) throws IOException{
	    	// POSTs the object's JSON to create it in the class.
	    	HttpPost httpPost = new HttpPost(parseURL+"/classes/"+aClass+"/");
	        httpPost.setHeader("X-Parse-Application-Id", appID);
	        httpPost.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        httpPost.setHeader("Content-Type", "application/json");
	        StringEntity entity = new StringEntity(anObject.toString(), "UTF-8");
	        httpPost.setEntity(entity);
	        response = httpclient.execute(httpPost);
	        String json = EntityUtils.toString(response.getEntity());
	        System.out.println(json);
	        response.close();
	        JSONObject obj = new JSONObject(json);
	        // Returns the new objectId; an error reply lacks that key, so get throws
	        // JSONException.
	        return (String) obj.get("objectId");
	    }
	    //Creates a User
	    public static String writeUser(JSONObject anObject) throws IOException{
	    	// Same as write, but creates a user through the users endpoint.
	    	HttpPost httpPost = new HttpPost(parseURL+"/users/");
	        httpPost.setHeader("X-Parse-Application-Id", appID);
	        httpPost.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        httpPost.setHeader("Content-Type", "application/json");
	        StringEntity entity = new StringEntity(anObject.toString(), "UTF-8");
	        httpPost.setEntity(entity);
	        response = httpclient.execute(httpPost);
	        String json = EntityUtils.toString(response.getEntity());
	        response.close();
	        JSONObject obj = new JSONObject(json);
	        return (String) obj.get("objectId");
	    }
	    //Update an object details
	    public static void update(String aClass, String objId, JSONObject anObject) throws IOException{
	    	// PUTs the given fields to the object with that id; the reply is printed and nothing
	    	// is returned.
	    	HttpPut httpPut = new HttpPut(parseURL+"/classes/"+aClass+"/"+objId);
	        httpPut.setHeader("X-Parse-Application-Id", appID);
	        httpPut.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        httpPut.setHeader("Content-Type", "application/json");
	        StringEntity entity = new StringEntity(anObject.toString(), "UTF-8");
	        httpPut.setEntity(entity);
	        response = httpclient.execute(httpPut);
	        String json = EntityUtils.toString(response.getEntity());
	        System.out.println(json);
	        response.close();
	    }
	    //Deletes an object
	    public static void delete(String aClass, String objId) throws IOException{
	    	// The reply is printed and nothing is returned to the caller.
	    	HttpDelete httpDelete = new HttpDelete(parseURL+"/classes/"+aClass+"/"+objId);
	        httpDelete.setHeader("X-Parse-Application-Id", appID);
	        httpDelete.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        response = httpclient.execute(httpDelete);
	        String json = EntityUtils.toString(response.getEntity());
	        System.out.println(json);
	        response.close();
	    }
	    //Delete user
	    public static void deleteUser(User user, String token) throws IOException{
	    	// Resolves the user's objectId by username first, so this costs two requests and
	    	// throws if no user with that username exists.
	    	String objId = queryUser(user);
	    	HttpDelete httpDelete = new HttpDelete(parseURL+"/users/"+objId);
	        httpDelete.setHeader("X-Parse-Application-Id", appID);
	        httpDelete.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        // Only the caller's session token is sent, so the server deletes no user but its owner.
	        httpDelete.setHeader("X-Parse-Session-Token", token);
	        response = httpclient.execute(httpDelete);
	        String json = EntityUtils.toString(response.getEntity());
	        System.out.println(json);
	        response.close();
	    }
	    
	    //Sets a pointer field on one object that refers to an object of another class
	    public static void relate(String field, String aClass1, String aClass2, String objId1, String objId2) throws IOException{
	    	HttpPut httpPut = new HttpPut(parseURL+"/classes/"+aClass1+"/"+objId1);
	        httpPut.setHeader("X-Parse-Application-Id", appID);
	        httpPut.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        // For field "owner", class "_User" and id "abc" this sends
	        // {"owner":{"__type":"Pointer","className":"_User","objectId":"abc"}}, which sets that
	        // field on the object objId1 in aClass1.
	        StringEntity entity = new StringEntity("{\""+field+"\":{\"__type\":\"Pointer\",\"className\":\""+aClass2+"\",\"objectId\":\""+objId2+"\"}}","UTF-8");
	        httpPut.setEntity(entity);
	        response = httpclient.execute(httpPut);
	        String json = EntityUtils.toString(response.getEntity());
	        System.out.println(json);
	        response.close();
	    }
	    
	    //Points a library item at its item, using the field named after the item's class
	    public static void relateLibraryItem(String aClass1, String aClass2, String objId1, String objId2) throws IOException{
	    	// The field name comes from the target class, e.g. "DVD" gives "dvds", which is the
	    	// name listAllItems and getFullLibraryItem later read the pointer from.
	    	String field = getClassField(aClass2);
	    	HttpPut httpPut = new HttpPut(parseURL+"/classes/"+aClass1+"/"+objId1);
	        httpPut.setHeader("X-Parse-Application-Id", appID);
	        httpPut.setHeader("X-Parse-REST-API-Key", RESTAPIkey);
	        StringEntity entity = new StringEntity("{\""+field+"\":{\"__type\":\"Pointer\",\"className\":\""+aClass2+"\",\"objectId\":\""+objId2+"\"}}","UTF-8");
	        httpPut.setEntity(entity);
	        response = httpclient.execute(httpPut);
	        // The body is read and discarded so the reply is consumed before it is closed.
	        EntityUtils.toString(response.getEntity());
	        response.close();
	    }
	    
	    /**
	     * Maps "Books" to "books", "CD" to "cds" and "DVD" to "dvds"; any other name also yields
	     * "books", and a null name throws NullPointerException at equals.
	     */
	    public static String getClassField(String aClass){
	    	if(aClass.equals("Books")){
	    		return "books";
	    	}
	    	else if(aClass.equals("CD")){
	    		return "cds";
	    	}
	    	else if(aClass.equals("DVD")){
	    		return "dvds";
	    	}
	    	else{
	    		return "books";
	    	}
	    }
}
