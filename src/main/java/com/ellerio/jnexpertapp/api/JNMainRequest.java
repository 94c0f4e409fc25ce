/*
 * Builds a MeInfo for the current user from a user-info response delivered through a
 * JNPostRequestCallBack. geUserInfo stores a fresh MeInfo in a static field, hands a callback to
 * the shared JNPostRequest, and returns that instance. The success handler copies profile fields
 * and two tag lists into it, while a service failure shows any "un"/"pw" messages as a toast.
 */
package com.ellerio.jnexpertapp.api;

import android.content.Context;
import android.widget.Toast;

import com.ellerio.jnexpertapp.JNConstants;
import com.ellerio.jnexpertapp.entity.JNTag;
import com.ellerio.jnexpertapp.entity.MeInfo;
import com.ellerio.jnexpertapp.entity.UserExpertTags;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNMainRequest {
	
	/**
	 * Every call shares this field, and the callback reads it only when the response is handled,
	 * so a response fills whichever instance the field holds then.
	 */
	private static MeInfo user;
	public JNMainRequest(){
	
	}
	/**
	 * Starts an asynchronous user info request and returns the shared MeInfo,
	 * which is filled in once the response arrives.
	 */
	public static MeInfo geUserInfo(final Context context){
		user =new MeInfo();
		JNPostRequest request =JNConstants.mPostRequest;
		
		request.getUserInfo(new JNPostRequestCallBack() {
			
			@Override
			public void success(String respons) {
				 try {
			          JSONObject json =new JSONObject(respons);
			          // The profile sits at data.member.member_passport; a missing level throws
			          // JSONException and skips every assignment below.
			          json =json.getJSONObject("data");
			          json =json.getJSONObject("member");
			          json =json.getJSONObject("member_passport");
			          // Both arrays are read before any setter runs, so a missing tag array leaves
			          // the MeInfo entirely unset.
			          JSONArray expertTagsJsonArray =json.getJSONArray("member_expertin_tags");
			          JSONArray goodatTagsArray =json.getJSONArray("member_goodat_tags");
			          // A missing or mistyped key stops copying there, leaving earlier fields set
			          // and later ones, plus both tag lists, unset.
			          user.setMember_id(json.getInt("member_id"));
			          user.setMember_name(json.getString("member_name"));
			          user.setMember_register_type(json.getInt("member_register_type"));
			          user.setMember_logo(json.getString("member_logo"));
			          user.setMember_company(json.getString("member_company"));
			          user.setMember_job(json.getString("member_job"));
			          user.setMember_mail(json.getString("member_mail"));
			          user.setMember_mobile_area(json.getString("member_mobile_area"));
			          user.setMember_mobile(json.getString("member_mobile"));
			          user.setMember_industry(json.getString("member_industry"));
			          user.setMember_vip_time(json.getLong("member_vip_time"));
			          user.setMember_password(json.getString("member_password"));
			          user.setMember_login_count(json.getString("member_login_count"));
			          user.setMember_last_login(json.getLong("member_last_login"));
			          user.setValid(json.getInt("valid"));
			          user.setPreview(json.getInt("preview"));
			          user.setIs_apply_vip_ing(json.getInt("is_apply_vip_ing"));
			          
			          ArrayList<UserExpertTags> userExpertTagses =new ArrayList<UserExpertTags>();
			          {
			        	  for(int i=0;i<expertTagsJsonArray.length();i++)
			        	  {
			        		  // Each element must be a JSON object; otherwise the cast raises
			        		  // ClassCastException, which the JSONException catch does not handle.
			        		  JSONObject tagJson =(JSONObject) expertTagsJsonArray.get(i);
			        		  UserExpertTags tag =new UserExpertTags();
			        		  tag.setCt(tagJson.getInt("ct"));
			        		  tag.setMember_id(tagJson.getInt("member_id"));
			        		  tag.setTag_category_id(tagJson.getInt("tag_category_id"));
			        		  tag.setTag_id(tagJson.getInt("tag_id"));
			        		  tag.setTag_parent_id(tagJson.getInt("tag_parent_id"));
			        		  userExpertTagses.add(tag);
			        	  }
			          
			          }
			          ArrayList<JNTag> goodAtTagses =new ArrayList<JNTag>();
			          {
				          for(int i=0;i<goodatTagsArray.length();i++)
				          {
				        	  JSONObject tagJson = (JSONObject) goodatTagsArray.get(i);
				        	  JNTag tag =new JNTag();
				        	  tag.setParentId(tagJson.getInt("tag_parent_id"));
				        	  tag.setId(tagJson.getInt("tag_id"));
				        	  tag.setCategoryId(tagJson.getInt("tag_category_id"));
				        	  tag.setUer(tagJson.getInt("member_id"));
				        	  // Here ct is read as a long, whereas expert tags read it as an int.
				        	  tag.setCt(tagJson.getLong("ct"));
				        	  goodAtTagses.add(tag);
				          
				          }
			          }
			          // The lists are attached only after both loops finish, so one bad element
			          // leaves neither list on the user.
			          user.setExpertTagses(userExpertTagses);
			  		  user.setGoodAtTagses(goodAtTagses);
		          } catch (JSONException e) {
		            e.printStackTrace();
		          }
			}
			
			@Override
			public void startPost() {
				
			}
			
			@Override
			public void serviceFaild(int statusCode, String respons) {
				String message="";
				try {
					JSONObject json =new JSONObject(respons);
					json =json.getJSONObject("data");
					// The keys are appended in order, so if "pw" is missing the "un" text is kept:
					// un "no such user" gives the message "no such user".
					message +=json.getString("un");
					message +=json.getString("pw");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty message, as when data is missing, shows no toast.
				if(message.length()>0)
				{
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void localFaild(int errorCode) {
				
			}
			
			@Override
			public void endPost() {
				
			}
		});
		// Callers get this instance whether or not success has run yet; only that handler sets its
		// fields.
		return user;
	}
}
