/*
 * Builds a transaction from a stored transaction's JSON, keeping its type, creation time and item
 * id, and resolving the user's pointer to a username through PersistentLayer.
 */
package solvivio.model;

import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

public class Transaction {

	private String userReference;
	/**
	 * The constructor, the only one in the class, always replaces this with the stored createdAt
	 * value.
	 */
	private String transactionDate = new Date().toString();
	private String objectId;
    private String Type;
    private String username;
    
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getTransactionDate() {
		return transactionDate;
	}
	public String getUsername() {
		return username;
	}
	
	public String convertReftousername(JSONObject obj) throws IOException{
		JSONObject obj2 = (JSONObject) obj.get("user");
		String ID = obj2.get("objectId").toString();
		return PersistentLayer.queryUserbyId(ID);		
	}
	
	public Transaction(JSONObject obj) throws IOException{
		userReference = obj.get("user").toString();
		// objectId ends up as the id of the transaction's item, not of the transaction itself.
		JSONObject obj2 = (JSONObject) obj.get("item");
		objectId = obj2.get("objectId").toString();
		Type = obj.get("Type").toString();
		transactionDate = obj.get("createdAt").toString();
		// Costs one extra server request per transaction.
		username = convertReftousername(obj);
	}
	
}
