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
	
	private static MeInfo user;
	public JNMainRequest(){
	
	}
	/**
	 * Starts an asynchronous user info request and returns the shared MeInfo,
	 * which is filled in once the response arrives.
	 */
	public static MeInfo geUserInfo(final Context context){
		// Replaced on every call. The callback writes to this static field, so a response fills
		// the object from the latest call.
		user =new MeInfo();
		JNPostRequest request =JNConstants.mPostRequest;
		
		request.getUserInfo(new JNPostRequestCallBack() {
			
			@Override
			public void success(String respons) {
				 // A missing or mistyped key stops parsing at that key. Fields set before it keep
				 // their values, and the tag lists are set only if every key parses.
				 try {
			          JSONObject o =new JSONObject(respons);
			          // The member fields sit under data.member.member_passport.
			          o =o.getJSONObject("data");
			          o =o.getJSONObject("member");
			          o =o.getJSONObject("member_passport");
			          // Both tag arrays are read before any field is set, so if either array is
			          // missing the user object stays untouched.
			          JSONArray expertTagsJsonArray =o.getJSONArray("member_expertin_tags");
			          JSONArray goodatTagsArray =o.getJSONArray("member_goodat_tags");
			          user.setMember_id(o.getInt("member_id"));
			          user.setMember_name(o.getString("member_name"));
			          user.setMember_register_type(o.getInt("member_register_type"));
			          user.setMember_logo(o.getString("member_logo"));
			          user.setMember_company(o.getString("member_company"));
			          user.setMember_job(o.getString("member_job"));
			          user.setMember_mail(o.getString("member_mail"));
			          user.setMember_mobile_area(o.getString("member_mobile_area"));
			          user.setMember_mobile(o.getString("member_mobile"));
			          user.setMember_industry(o.getString("member_industry"));
			          user.setMember_vip_time(o.getLong("member_vip_time"));
			          user.setMember_password(o.getString("member_password"));
			          user.setMember_login_count(o.getString("member_login_count"));
			          user.setMember_last_login(o.getLong("member_last_login"));
			          user.setValid(o.getInt("valid"));
			          user.setPreview(o.getInt("preview"));
			          user.setIs_apply_vip_ing(o.getInt("is_apply_vip_ing"));
			          
			          ArrayList<UserExpertTags> userExpertTagses =new ArrayList<UserExpertTags>();
			          {
			        	  for(int i=0;i<expertTagsJsonArray.length();i++)
			        	  {
			        		  // A non-object element throws ClassCastException, which the
			        		  // JSONException handler does not catch.
			        		  JSONObject o_et =(JSONObject) expertTagsJsonArray.get(i);
			        		  UserExpertTags t =new UserExpertTags();
			        		  t.setCt(o_et.getInt("ct"));
			        		  t.setMember_id(o_et.getInt("member_id"));
			        		  t.setTag_category_id(o_et.getInt("tag_category_id"));
			        		  t.setTag_id(o_et.getInt("tag_id"));
			        		  t.setTag_parent_id(o_et.getInt("tag_parent_id"));
			        		  userExpertTagses.add(t);
			        	  }
			          
			          }
			          ArrayList<JNTag> goodAtTagses =new ArrayList<JNTag>();
			          {
				          for(int i=0;i<goodatTagsArray.length();i++)
				          {
				        	  JSONObject o_et = (JSONObject) goodatTagsArray.get(i);
				        	  JNTag t =new JNTag();
				        	  t.setParentId(o_et.getInt("tag_parent_id"));
				        	  t.setId(o_et.getInt("tag_id"));
				        	  t.setCategoryId(o_et.getInt("tag_category_id"));
				        	  t.setUer(o_et.getInt("member_id"));
				        	  t.setCt(o_et.getLong("ct"));
				        	  goodAtTagses.add(t);
				          
				          }
			          }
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
				// Joins the "un" and "pw" messages. If "un" is missing, "pw" is not read and no
				// toast is shown.
				String s="";
				try {
					JSONObject o =new JSONObject(respons);
					o =o.getJSONObject("data");
					s +=o.getString("un");
					s +=o.getString("pw");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(s.length()>0)
				{
					Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void localFaild(int errorCode) {
				
			}
			
			@Override
			public void endPost() {
				
			}
		});
		// Returned before the response arrives, so its fields keep their defaults until success
		// runs.
		return user;
	}
}
