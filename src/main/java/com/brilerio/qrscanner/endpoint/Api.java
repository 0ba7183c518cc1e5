/*
 * Declares the Retrofit HTTP endpoints the app calls on the ERP server, with most calls taking a
 * session token and cloud code as query parameters. Paths starting with '/' resolve against the
 * host root of the Retrofit base URL and replace its path. Relative paths are appended to the base
 * URL's path, and qrCodeScane takes a whole URL through @Url. Responses come back either as a raw
 * ResponseBody for the caller to parse or as typed models and lists, which need a JSON converter
 * on the Retrofit instance. Each method returns a Call that runs only when executed or enqueued.
 */
package com.brilerio.qrscanner.endpoint;

import com.brilerio.qrscanner.model.AnnouncementModel;
import com.brilerio.qrscanner.model.AttandanceAprovalModel;
import com.brilerio.qrscanner.model.DropDownTypeModel;
import com.brilerio.qrscanner.model.DsrModel;
import com.brilerio.qrscanner.model.EmployeeModel;
import com.brilerio.qrscanner.model.ExpensesClaims;
import com.brilerio.qrscanner.model.FormFieldsPojo;
import com.brilerio.qrscanner.model.Leaves;
import com.brilerio.qrscanner.model.MainDynamicbuttonsModel;
import com.brilerio.qrscanner.model.ProjectSearchModel;
import com.brilerio.qrscanner.model.RelationCountModel;
import com.brilerio.qrscanner.model.ServerPojo;
import com.brilerio.qrscanner.model.UserInfoModel;
import com.brilerio.qrscanner.model.UserSignDetail;
import com.brilerio.qrscanner.model.WeeklyStatusModel;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Api {

    @GET("/strategicerp/getFormLink.do?actn=redirect&filename=WebSocketServer&action=webotp")
    Call<ResponseBody> qrCodeScanenew(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                      @Query("webotp") String webotp, @Query("type") String type);

    /**
     * Same server action as qrCodeScanenew but with action=filldata and an extra userid parameter.
     */
    @GET("/strategicerp/getFormLink.do?actn=redirect&filename=WebSocketServer&action=filldata")
    Call<ResponseBody> qrCodeSelesBillScanenew(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                      @Query("webotp") String webotp, @Query("type") String type,@Query("userid") String userid);

    /**
     * An absolute string here replaces the base URL entirely; a relative one is resolved against
     * it.
     */
    @GET
    Call<ResponseBody> qrCodeScane(@Url String uri);



    /**
     * Relative path, appended to the base path: with a base ending in strategicerp/ the request
     * goes to strategicerp/pages/myess.jsp?action=attendanceapproval&token=...&cloudcode=....
     */
    @GET("pages/myess.jsp?action=attendanceapproval")
    Call<List<AttandanceAprovalModel>> getAttandanceApproval(@Query("token") String token, @Query("cloudcode") String cloudcode);

    @GET("pages/sqlrequests.jsp?action=getmodifydetails")
    Call<ResponseBody> getModifiyAttandance(@Query("token") String token, @Query("cloudcode") String cloudcode, @Query("date") String date, @Query("empid") String empid);

    @GET("login.do?actn=generateotpapp")
    Call<ResponseBody> getOtp(@Query("mobileno") String mobileno, @Query("cloudcode") String cloudcode);


    @GET("pages/noticeboard.jsp?action=readpost")
    Call<List<AnnouncementModel>> getAnnouncement(@Query("token") String token, @Query("cloudcode") String cloudcode);


    /**
     * device and detail travel with the FCM token in the query string, so Retrofit URL-encodes all
     * three values.
     */
    @GET("pages/myess.jsp?action=registerfcmtoken")
    Call<ResponseBody> regeisterDeviceId(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                         @Query("fcmtoken") String fcmtoken, @Query("device") String device,
                                         @Query("detail") String detail);


    /**
     * getAttendenceSlip and getSalarySlip take the same year and month arguments and return the
     * raw body, with only the action differing.
     */
    @GET("pages/myess.jsp?action=getAttendenceSlip")
    Call<ResponseBody> getAttendenceSlip(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                         @Query("year") String year, @Query("month") String month);

    @GET("pages/myess.jsp?action=getSalarySlip")
    Call<ResponseBody> getSalarySlip(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                     @Query("year") String year, @Query("month") String month);

    /**
     * Same endpoint and arguments as getFormJson and getFormevae; this one returns the raw body
     * for the caller to parse.
     */
    @GET("getFunction.do?actn=getapphtmljs&type=json&json=true")
    Call<ResponseBody> getForm(@Query("chartid") String chartid, @Query("lastlocalstoragetime") String lastlocalstoragetime,
                               @Query("token") String token, @Query("cloudcode") String cloudcode);

    @GET("pages/sqlrequests.jsp?action=formdefaults&json=true")
    Call<ResponseBody> getFormFeilds(@Query("formid") String formid, @Query("token") String token,
                                     @Query("cloudcode") String cloudcode);

    @GET("pages/myess.jsp?action=expensestatus")
    Call<List<ExpensesClaims>> getExpenses(@Query("token") String token, @Query("cloudcode") String cloudcode);

    /**
     * The fixed path carries no action value, so every request parameter, including operation,
     * comes from the arguments.
     */
    @GET("pages/sqlrequests.jsp?")
    Call<ResponseBody> getDsrPC(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                @Query("operation") String operation, @Query("formid") String formid,
                                @Query("recordid") String recordid, @Query("data") String data);

    /**
     * Takes no arguments: every value, including token, cloudcode, reportid and formid, is fixed
     * in the annotation, and the leading '/' resolves the path against the host root.
     */
    @GET("/strategicerp/SaveFormField.do?actn=getDynamicButtons&type=json&reportid=99356&formid=1907&historyid=0&noresults=0&rows=15&ask=COMMAND_NAME_1&random=746&AjaxRequestUniqueId=15649206445091&token=YOUR_TOKEN&cloudcode=itapl")
    Call<MainDynamicbuttonsModel> getButtons();


    /**
     * This overload fixes formid=1907. The second getButtonsf takes formid as an argument instead.
     */
    @GET("SaveFormField.do?actn=getDynamicButtons&type=json&formid=1907&historyid=0&noresults=0&rows=15&ask=COMMAND_NAME_1&random=746&AjaxRequestUniqueId=15649206445091")
    Call<ResponseBody> getButtonsf(@Query("reportid") String reportid,@Query("token") String token,@Query("cloudcode") String cloudcode);

    /**
     * Chosen when a formid argument is given, so the same action can target any form; the other
     * fixed values match the three-argument overload.
     */
    @GET("SaveFormField.do?actn=getDynamicButtons&type=json&historyid=0&noresults=0&rows=15&ask=COMMAND_NAME_1&random=746&AjaxRequestUniqueId=15649206445091")
    Call<ResponseBody> getButtonsf(@Query("reportid") String reportid,@Query("token") String token,@Query("cloudcode") String cloudcode,
                                   @Query("formid") String formid);

    /**
     * signoutone and signouttwo hit the same path; neither sends token or cloudcode, and
     * signouttwo adds reportid, nextStatename and mandatoryids.
     */
    @GET("pages/workflowmanagement.jsp?action=workflowcondlist")
    Call<ResponseBody> signoutone(@Query("formid") String formid,
                                            @Query("nextstate") String nextstate, @Query("currentstate") String currentstate);

    @POST("SaveFormField.do?&actn=SaveDynamicStatePending&mobileform=yes")
    Call<ResponseBody> buttonSave(@Query("token") String token,
                                         @Query("cloudcode") String cloudcode,
                                         @Query("formid") String formid,
                                         @Query("editids") String editids,
                                         @Query("selectedids") String selectedids,
                                         @Query("jvals") String jvals,
                                         @Query("initialiseids") String initialiseids);

    @GET("pages/workflowmanagement.jsp?action=workflowcondlist")
    Call<ResponseBody> signouttwo(@Query("formid") String formid,
                                             @Query("reportid") String reportid,@Query("nextStatename") String nextStatename,
                                             @Query("nextstate") String nextstate,@Query("currentstate") String currentstate,
                                             @Query("mandatoryids") String mandatoryids);

    /**
     * Targets the same action as getStateOwner, but with ask=COMMAND_NAME_1 instead of
     * mobileform=yes and without token or cloudcode.
     */
    @GET("SaveFormField.do?actn=GetStateOwnerButtons&ask=COMMAND_NAME_1")
    Call<ResponseBody> signoutthree(@Query("nextstate") String nextstate,
                                              @Query("mandatoryids") String mandatoryids,
                                              @Query("nextStatename") String nextStatename,
                                              @Query("formid") String formid, @Query("reportid") String reportid,
                                              @Query("currentstate") String currentstate);

    @GET("pages/sqlrequests.jsp?action=employeedetails&json=true")
    Call<List<UserSignDetail>> userDetail(@Query("empid") String empid, @Query("token") String token,
                                          @Query("cloudcode") String cloudcode);

    /**
     * Parses the same response into FormFieldsPojo through the converter, where getForm hands back
     * the raw body.
     */
    @GET("getFunction.do?actn=getapphtmljs&type=json&json=true")
    Call<FormFieldsPojo> getFormJson(@Query("chartid") String chartid, @Query("lastlocalstoragetime") String lastlocalstoragetime,
                                     @Query("token") String token, @Query("cloudcode") String cloudcode);

    @GET("getFunction.do?actn=getapphtmljs&json=true&type=json")
    Call<ResponseBody> getFormevae(@Query("chartid") String chartid, @Query("lastlocalstoragetime") String lastlocalstoragetime,
                                   @Query("token") String token, @Query("cloudcode") String cloudcode);


    /**
     * Same path as getOtp but sent as a POST, adding otp, gcmid and iosid; the body is empty
     * because every value is a query parameter.
     */
    @POST("login.do?actn=generateotpapp")
    Call<ResponseBody> validatedOtp(@Query("mobileno") String mobileno, @Query("otp") String otp,
                                         @Query("gcmid") String gcmid, @Query("iosid")String iosid,
                                         @Query("cloudcode") String cloudcode);

    /**
     * getDropDownList and getLevaeDay both parse into DropDownTypeModel lists, although they read
     * different actions.
     */
    @GET("pages/sqlrequests.jsp?action=combofieldslist")
    Call<List<DropDownTypeModel>> getDropDownList(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                                  @Query("fieldid") String fieldid);

    @GET("pages/sqlrequests.jsp?action=leavedetails&json=true")
    Call<List<DropDownTypeModel>> getLevaeDay(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                              @Query("empid") String empid, @Query("leavetype") String leavetype);

    /**
     * nextState has a capital S, unlike the nextstate key used by the workflow calls.
     */
    @GET("SaveFormField.do?actn=GetStateOwnerButtons&mobileform=yes")
    Call<ResponseBody> getStateOwner(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                       @Query("nextState") String nextState,@Query("mandatoryids") String mandatoryids,
                                                  @Query("nextStatename") String nextStatename,
                                                  @Query("formid") String formid,
                                                  @Query("reportid") String reportid);

    /**
     * Sends its values both as query parameters and as a multipart form body.
     */
    @POST("SaveFormField.do?actn=SaveDynamicStatePending&mobileform=yes")
    Call<ResponseBody> saveNextState(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                                  @Query("formid") String formid, @Query("editids") String editids,
                                     @Query("selectedids") String selectedids, @Query("jvals") String jvals,
                                     @Query("initialiseids") String initialiseids,@Body RequestBody body);

    /**
     * The String body needs a converter that can serialize plain strings.
     */
    @POST("SaveFormField.do?actn=SaveData&type=json&json=true")
    Call<ResponseBody> save(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                                  @Query("id") String id, @Query("globalvar") String globalvar,
                                     @Query("moduleconditions") String moduleconditions, @Query("changevalues") String changevalues,
                                     @Body String body);

    /**
     * globalvar=0 and an empty moduleconditions are fixed in the path; the caller builds the
     * RequestBody and so sets its media type.
     */
    @POST("SaveFormField.do?actn=SaveData&globalvar=0&moduleconditions=")
    Call<ResponseBody> savedata(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                @Query("id") String id,
                                @Body RequestBody body);

    /**
     * getEmPList, getSearch and getTeamList all parse into EmployeeModel lists, differing only in
     * action and in the extra searchparam or teamuser key.
     */
    @GET("pages/employeedirectory.jsp?action=listall")
    Call<List<EmployeeModel>> getEmPList(@Query("token") String token, @Query("cloudcode") String cloudcode);

    @GET("pages/employeedirectory.jsp?action=search")
    Call<List<EmployeeModel>> getSearch(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                       @Query("searchparam") String searchparam);

    /**
     * Absolute path, resolved against the host root, that sends no token or cloudcode; only
     * valuestring varies.
     */
    @GET("/strategicerp/getFunction.do?actn=getsqljsondatawebsite&sqlfieldid=38205&ids=mob/maname")
    Call<List<ServerPojo>> getServer(@Query("valuestring") String valuestring);

    @GET("pages/myess.jsp?action=weeklyavailability")
    Call<ResponseBody> getweeklyavailability(@Query("token") String token, @Query("cloudcode") String cloudcode);

    /**
     * empid and dsrid are sent with token and cloudcode; the reply must be a JSON array to parse
     * into DsrModel.
     */
    @GET("pages/sqlrequests.jsp?action=getdsr&json=true")
    Call<List<DsrModel>> getDsrList(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                    @Query("empid") String empid, @Query("dsrid") String dsrid);


    /**
     * getLeaveApproval and getLeave share the Leaves model but read the leaveapprovalsnew and
     * leavestatus actions.
     */
    @GET("pages/myess.jsp?action=leaveapprovalsnew")
    Call<List<Leaves>> getLeaveApproval(@Query("token") String token, @Query("cloudcode") String cloudcode);

    @GET("pages/myess.jsp?action=leavestatus")
    Call<List<Leaves>> getLeave(@Query("token") String token, @Query("cloudcode") String cloudcode);

    @GET("pages/employeedirectory.jsp?action=listteam")
    Call<List<EmployeeModel>> getTeamList(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                          @Query("teamuser") String teamuser);

    /**
     * Returns one UserInfoModel rather than a list, so the JSON reply must be an object.
     */
    @GET("pages/myess.jsp?action=userinfo")
    Call<UserInfoModel> getUserInfo(@Query("token") String token, @Query("cloudcode") String cloudcode);

    /**
     * Dates are passed as strings exactly as the caller formats them; no conversion happens here.
     */
    @GET("pages/myess.jsp?action=getLeaveOverlap")
    Call<RelationCountModel> checkReletionCount(@Query("token") String token, @Query("cloudcode") String cloudcode,
                                                @Query("startdate") String startdate, @Query("enddate") String enddate,
                                                @Query("leavetype") String leavetype, @Query("employeecode") String employeecode);


    @GET("pages/myess.jsp?action=weeklystatus")
    Call<List<WeeklyStatusModel>> getWeeklyStatus(@Query("token") String token, @Query("cloudcode") String cloudcode);

    /**
     * Takes the project search text first, ahead of token and cloudcode, unlike most methods here.
     */
    @GET("pages/sqlrequests.jsp?action=ITAprojectlist")
    Call<List<ProjectSearchModel>> availability(@Query("project") String project, @Query("token") String token,
                                                @Query("cloudcode") String cloudcode);
}
