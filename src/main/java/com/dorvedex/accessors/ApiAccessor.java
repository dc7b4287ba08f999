/*
 * Turns typed Java arguments into request objects for the app's server and hands back the typed
 * response, with one static method per server operation: account and login, friends and their
 * feeds, food and diet records, sport and sleep, device binding and data sync, scale members and
 * their history, and a token, upload and query trio at the end. Control runs from the caller into
 * a method, which fills a new request, passes it to DorvedexApplication.mHttpClient and returns
 * whatever execute returns, so that client must be set before the first call. The methods share no
 * state with each other. Nothing here checks that one call came before another, such as a login
 * before a friend list. Argument types differ between similar calls, for example page is an int in
 * most list calls but a String in getFoodList, so each call must match its own signature exactly.
 */
package com.dorvedex.accessors;

import com.dorvedex.DorvedexApplication;
import com.dorvedex.api.request.AddFamilyRequest;
import com.dorvedex.api.request.AddFriendRequest;
import com.dorvedex.api.request.AddScaleHistoryDataRequest;
import com.dorvedex.api.request.AddScaleMemberRequest;
import com.dorvedex.api.request.AddSleepRequest;
import com.dorvedex.api.request.AddSportRequest;
import com.dorvedex.api.request.BindDeviceRequest;
import com.dorvedex.api.request.CheckFriendListRequest;
import com.dorvedex.api.request.CheckFriendRequest;
import com.dorvedex.api.request.CityListRequest;
import com.dorvedex.api.request.ClockRequest;
import com.dorvedex.api.request.CommnetListRequest;
import com.dorvedex.api.request.DataFilterRequest;
import com.dorvedex.api.request.DelDietRequest;
import com.dorvedex.api.request.DelScaleMemberRequest;
import com.dorvedex.api.request.DeleteFriendRequest;
import com.dorvedex.api.request.DietListRequest;
import com.dorvedex.api.request.DynamicDetailRequest;
import com.dorvedex.api.request.FindBlockListRequest;
import com.dorvedex.api.request.FindFriendRequest;
import com.dorvedex.api.request.FoodDetailRequest;
import com.dorvedex.api.request.FoodDietHistoryRequest;
import com.dorvedex.api.request.FoodListRequest;
import com.dorvedex.api.request.FoodTypeRequest;
import com.dorvedex.api.request.FriendAllDynamicRequest;
import com.dorvedex.api.request.FriendDynamicRequest;
import com.dorvedex.api.request.FriendFilterRequest;
import com.dorvedex.api.request.FriendGetListRequest;
import com.dorvedex.api.request.GetClientDataRequest;
import com.dorvedex.api.request.GetFoodListRequest;
import com.dorvedex.api.request.GetSleepaceDataRequest;
import com.dorvedex.api.request.HealthRankingRequest;
import com.dorvedex.api.request.HomeRequest;
import com.dorvedex.api.request.InquiryFoodRequest;
import com.dorvedex.api.request.JsensorRequest;
import com.dorvedex.api.request.LaunchadvertRequest;
import com.dorvedex.api.request.LoginRequest;
import com.dorvedex.api.request.MemberListRequest;
import com.dorvedex.api.request.MessageListRequest;
import com.dorvedex.api.request.NewMessageCountRequest;
import com.dorvedex.api.request.RadioListRequest;
import com.dorvedex.api.request.ReadMessageRequest;
import com.dorvedex.api.request.RefuseFriendRequest;
import com.dorvedex.api.request.RegistRequest;
import com.dorvedex.api.request.RemarkRequest;
import com.dorvedex.api.request.ResetPasswordRequest;
import com.dorvedex.api.request.SaveCommentRequest;
import com.dorvedex.api.request.ScaleHistoryRequest;
import com.dorvedex.api.request.SetRequest;
import com.dorvedex.api.request.SleepListRequest;
import com.dorvedex.api.request.SleepaceTokenRequest;
import com.dorvedex.api.request.SportListRequest;
import com.dorvedex.api.request.SubmitComRequest;
import com.dorvedex.api.request.SubmitEatRequest;
import com.dorvedex.api.request.SubmitSyncDataRequest;
import com.dorvedex.api.request.ThirdBindRequest;
import com.dorvedex.api.request.ThirdLoginRequest;
import com.dorvedex.api.request.UnbindRequest;
import com.dorvedex.api.request.UpDataRequest;
import com.dorvedex.api.request.UploadScaleImgRequest;
import com.dorvedex.api.request.UploadSleepaceDataRequest;
import com.dorvedex.api.request.UserInfoRequest;
import com.dorvedex.api.request.WeatherRequest;
import com.dorvedex.api.request.WeekHealthRequest;
import com.dorvedex.api.response.AddFamilyResponse;
import com.dorvedex.api.response.AddFriendResponse;
import com.dorvedex.api.response.AddScaleHistoryDataResponse;
import com.dorvedex.api.response.AddScaleMemberResponse;
import com.dorvedex.api.response.AddSleepResponse;
import com.dorvedex.api.response.AddSportResponse;
import com.dorvedex.api.response.BindDeviceResponse;
import com.dorvedex.api.response.CheckFriendListResponse;
import com.dorvedex.api.response.CheckFriendResponse;
import com.dorvedex.api.response.CityListResponse;
import com.dorvedex.api.response.ClockResponse;
import com.dorvedex.api.response.CommnetListResponse;
import com.dorvedex.api.response.DataFilterResponse;
import com.dorvedex.api.response.DelDietResponse;
import com.dorvedex.api.response.DelScaleMemberResponse;
import com.dorvedex.api.response.DeleteFriendResponse;
import com.dorvedex.api.response.DietListResponse;
import com.dorvedex.api.response.DynamicDetailResponse;
import com.dorvedex.api.response.FindBlockListResponse;
import com.dorvedex.api.response.FindFriendResponse;
import com.dorvedex.api.response.FoodDetailResponse;
import com.dorvedex.api.response.FoodDietHistoryResponse;
import com.dorvedex.api.response.FoodListResponse;
import com.dorvedex.api.response.FoodTypeResponse;
import com.dorvedex.api.response.FriendAllDynamicResponse;
import com.dorvedex.api.response.FriendDynamicResponse;
import com.dorvedex.api.response.FriendFilterResponse;
import com.dorvedex.api.response.FriendGetListResponse;
import com.dorvedex.api.response.GetClientDataResponse;
import com.dorvedex.api.response.GetFoodListResponse;
import com.dorvedex.api.response.GetSleepaceDataResponse;
import com.dorvedex.api.response.HealthRankingResponse;
import com.dorvedex.api.response.HomeResponse;
import com.dorvedex.api.response.InquiryFoodResponse;
import com.dorvedex.api.response.JsensorResponse;
import com.dorvedex.api.response.LaunchadvertResponse;
import com.dorvedex.api.response.LoginResponse;
import com.dorvedex.api.response.MemberListResponse;
import com.dorvedex.api.response.MessageListResponse;
import com.dorvedex.api.response.NewMessageCountResponse;
import com.dorvedex.api.response.RadioListResponse;
import com.dorvedex.api.response.ReadMessageResponse;
import com.dorvedex.api.response.RefuseFriendResponse;
import com.dorvedex.api.response.RegistResponse;
import com.dorvedex.api.response.RemarkResponse;
import com.dorvedex.api.response.ResetPasswordResponse;
import com.dorvedex.api.response.SaveCommentResponse;
import com.dorvedex.api.response.ScaleHistoryResponse;
import com.dorvedex.api.response.SetResponse;
import com.dorvedex.api.response.SleepListResponse;
import com.dorvedex.api.response.SleepaceTokenResponse;
import com.dorvedex.api.response.SportListResponse;
import com.dorvedex.api.response.SubmitComResponse;
import com.dorvedex.api.response.SubmitEatResponse;
import com.dorvedex.api.response.SubmitSyncDataResponse;
import com.dorvedex.api.response.ThirdBindResponse;
import com.dorvedex.api.response.ThirdLoginResponse;
import com.dorvedex.api.response.UnbindResponse;
import com.dorvedex.api.response.UpDataResponse;
import com.dorvedex.api.response.UploadScaleImgResponse;
import com.dorvedex.api.response.UploadSleepaceDataResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.api.response.WeatherResponse;
import com.dorvedex.api.response.WeekHealthResponse;
import com.dorvedex.exception.ApiException;
import com.dorvedex.model_date.ScaleHistoryModel;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.model_date.SleepaceModel;

/**
 * Static wrapper over the HTTP API with one method per request type and no state of its own
 * besides mSessionKey. Each call builds a new request object, so callers on different threads
 * never share a request. Nothing here retries, caches or catches: any ApiException from execute
 * goes straight to the caller. If DorvedexApplication.mHttpClient is null when a method runs, the
 * call fails with a NullPointerException instead.
 */
public class ApiAccessor {
	/** 设备SessionKey */
    public static String mSessionKey;

    /**
     * Copies the four arguments into the request unchanged. No trimming, hashing or null check
     * happens in this method, so userPwd reaches the request exactly as the caller gave it.
     */
    public static LoginResponse login(String BLEDeviceID,String userName,String userPwd,String udid) throws ApiException{
    	LoginRequest request = new LoginRequest();
    	request.BLEDeviceID = BLEDeviceID;
    	request.userName = userName;
    	request.userPwd = userPwd;
    	request.udid = udid;
    	// Every method follows this pattern: fill a fresh request and send it through the shared
    	// mHttpClient with false and "php_server". execute returns the response class that the
    	// request is declared with.
    	LoginResponse response = DorvedexApplication.mHttpClient.execute(request, false,"php_server");
    	return response;
    }

    /**
     * Takes ten values, all as Strings, including userHeight, userWeight and age, so any number
     * formatting is the caller's job. Each value is copied into the field of the same name.
     * Because every parameter has the same type, the compiler cannot catch two of them passed in
     * swapped order, such as userHeight and userWeight.
     */
    public static RegistResponse regist(String BLEDeviceID,String userName, String userPwd, String userNick,String userSex, String userHeight,String userWeight, String userUDID,String email,String age) throws ApiException{
    	RegistRequest request = new RegistRequest();
		request.BLEDeviceID = BLEDeviceID;
		request.userName = userName;
		request.userPwd = userPwd;
		request.userNick = userNick;
		request.userSex = userSex;
		request.userHeight = userHeight;
		request.userWeight = userWeight;
		request.userUDID = userUDID;
		request.email = email;
		request.age = age;
		RegistResponse response = DorvedexApplication.mHttpClient.execute(request, false,"php_server");
    	return response;
    }

	/**
	 * keywords and page go into the request as given. keywords is not checked for null or empty
	 * text here.
	 */
	public static FindFriendResponse findFriend(String keywords, int page) throws ApiException{
		FindFriendRequest request = new FindFriendRequest();
		request.keywords = keywords;
		request.page = page;
		FindFriendResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * One of four friend actions, with checkFriend, refuseFriend and deleteFriend, that each send
	 * only a fuid string. Which action the call performs depends solely on the request class it
	 * builds.
	 */
	public static AddFriendResponse addFriend(String fuid) throws ApiException{
		AddFriendRequest request = new AddFriendRequest();
		request.fuid = fuid;
		AddFriendResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	public static CheckFriendResponse checkFriend(String fuid) throws ApiException{
		CheckFriendRequest request = new CheckFriendRequest();
		request.fuid = fuid;
		CheckFriendResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	public static RefuseFriendResponse refuseFriend(String fuid) throws ApiException{
		RefuseFriendRequest request = new RefuseFriendRequest();
		request.fuid = fuid;
		RefuseFriendResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Sends only the page number. Unlike checkFriendList, it carries no timestamp.
	 */
	public static FriendGetListResponse friendList(int page) throws ApiException{
		FriendGetListRequest request = new FriendGetListRequest();
		request.page = page;
		FriendGetListResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}
	/**
	 * Pairs an int page with a timestamp String. The timestamp is passed without parsing, so its
	 * format is whatever the caller builds.
	 */
	public static CheckFriendListResponse checkFriendList(int page,String timestamp) throws ApiException {
		CheckFriendListRequest request = new CheckFriendListRequest();
		request.page = page;
		request.timestamp = timestamp;
		CheckFriendListResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}
	//根据日期获取用户数据
	public static GetClientDataResponse getClientData(String date) throws ApiException{
		// date is a String copied as given. This method neither parses it nor checks its format.
		GetClientDataRequest request = new GetClientDataRequest();
		request.date = date;
		GetClientDataResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}
	//获取饮食分类列表
	public static FoodTypeResponse getFoodType(String typeId,String dType) throws ApiException{
		// typeId and dType are both Strings copied into fields of the same names. foodList also
		// sends a category in typeId, but it takes that value from a parameter called id.
		FoodTypeRequest request = new FoodTypeRequest();
		request.typeId = typeId;
		request.dType = dType;
		FoodTypeResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	public static FoodListResponse foodList(int page,String timestamp,String id,String keyWord) throws ApiException{
		FoodListRequest request = new FoodListRequest();
		request.page = page;
		request.timestamp = timestamp;
		// The parameter id fills request.typeId, not a field named id. For example, foodList(1,
		// ts, "5", null) sends typeId "5" and a null keyWord, since nothing here checks keyWord.
		request.typeId = id;
		request.keyWord = keyWord;
		FoodListResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Unlike foodList and most other list calls, page is a String here. A caller holding an int
	 * page must convert it first; for example, String.valueOf(2) gives "2".
	 */
	public static GetFoodListResponse getFoodList(String page, String timestamp) throws ApiException {
		GetFoodListRequest request = new GetFoodListRequest();
		request.page = page;
		request.timestamp = timestamp;
		GetFoodListResponse response = DorvedexApplication.mHttpClient.execute(request, false,"php_server");
		return response;
	}

	/**
	 * The body assigns fields in a different order from the parameters: page, code, keyWord,
	 * timestamp. That makes no difference, because each value goes to its own field. Callers must
	 * still follow the parameter order keyWord, code, page, timestamp.
	 */
	public static InquiryFoodResponse inquiryFood(String keyWord,String code,int page,String timestamp) throws ApiException{
		InquiryFoodRequest request = new InquiryFoodRequest();
		request.page = page;
		request.code = code;
		request.keyWord = keyWord;
		request.timestamp = timestamp;
		InquiryFoodResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	public static DeleteFriendResponse deleteFriend(String fuid) throws ApiException{
		DeleteFriendRequest request = new DeleteFriendRequest();
		request.fuid = fuid;
		DeleteFriendResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * bTime and eTime bound the range as Strings. This method does not check that bTime comes
	 * before eTime, or that either one is set.
	 */
	public static DietListResponse dietList(String bTime,String eTime) throws ApiException{
		DietListRequest request = new DietListRequest();
		request.bTime = bTime;
		request.eTime = eTime;
		DietListResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * cityName is copied as given, with no check against the names cityList returns.
	 */
	public static RadioListResponse radioList(String cityName) throws ApiException{
		RadioListRequest request = new RadioListRequest();
		request.cityName = cityName;
		RadioListResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * This method sets no fields, so the request's content comes only from the CityListRequest
	 * constructor and field defaults.
	 */
	public static CityListResponse cityList() throws ApiException{
		CityListRequest request = new CityListRequest();
		CityListResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Unlike sleepList and most other calls, this one names the user explicitly by uid. beginTime
	 * and endTime are copied as given, with no range check.
	 */
	public static SportListResponse sportList(String uid,String beginTime,String endTime) throws ApiException{
		SportListRequest request = new SportListRequest();
		request.uid = uid;
		request.beginTime = beginTime;
		request.endTime = endTime;
		SportListResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Carries dataId, a page number and a time range together. All four are copied without checks.
	 */
	public static SleepListResponse sleepList(String dataId,int page,String beginTime,String endTime) throws ApiException{
		SleepListRequest request = new SleepListRequest();
		request.dataId = dataId;
		request.page = page;
		request.beginTime = beginTime;
		request.endTime = endTime;

		SleepListResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Records a span as two Strings. Nothing here checks that endTime follows beginTime.
	 */
	public static AddSleepResponse addSleep(String beginTime,String endTime) throws ApiException{
		AddSleepRequest request = new AddSleepRequest();
		request.beginTime = beginTime;
		request.endTime = endTime;
		AddSleepResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * type and intensity are Strings, like the times. A numeric intensity of 3 must therefore be
	 * passed as "3".
	 */
	public static AddSportResponse addSport(String type,String beginTime,String endTime, String intensity) throws ApiException{
		AddSportRequest request = new AddSportRequest();
		request.type = type;
		request.beginTime = beginTime;
		request.endTime = endTime;
		request.intensity = intensity;
		AddSportResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * id is an int here, while foodDetail takes its id as a String. The two are not
	 * interchangeable without conversion.
	 */
	public static FindBlockListResponse blockList(int id) throws ApiException{
		FindBlockListRequest request = new FindBlockListRequest();
		request.id = id;
		FindBlockListResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	public static FoodDetailResponse foodDetail(String id) throws ApiException{
		FoodDetailRequest request = new FoodDetailRequest();
		request.id = id;
		FoodDetailResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Unlike dietList, which sends the bTime/eTime range alone, this call also sends an int page.
	 */
	public static FoodDietHistoryResponse foodDietHistory(int page,String bTime,String eTime) throws ApiException{
		FoodDietHistoryRequest request = new FoodDietHistoryRequest();
		request.page = page;
		request.bTime = bTime;
		request.eTime = eTime;
		FoodDietHistoryResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Both page and type are ints. Here type is a number, while commnetList and friendDynamic take
	 * type as a String.
	 */
	public static MessageListResponse messageList(int page, int type) throws ApiException{
		MessageListRequest request = new MessageListRequest();
		request.page = page;
		request.type = type;
		MessageListResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Sends one int id. This class keeps no local count of messages, so newMessageCount is a
	 * separate server round trip.
	 */
	public static ReadMessageResponse readMessage(int id) throws ApiException{
		ReadMessageRequest request = new ReadMessageRequest();
		request.id = id;
		ReadMessageResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	public static NewMessageCountResponse newMessageCount() throws ApiException{
		NewMessageCountRequest request = new NewMessageCountRequest();
		NewMessageCountResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Takes 22 positional values: 20 Strings, then dietaryGoal and vs as ints. Every one is copied
	 * into SetRequest, nulls included. There is no shorter overload, so a caller changing one
	 * setting still supplies all 22. A swapped pair of Strings, such as hg and wg, compiles
	 * without error.
	 */
	public static SetResponse set(String type,String nick,String sex,String hg,String wg,String btday,String spFlag,String stFlag,String dtFlag,String mdFlag,String sleep,String steps,String image,String stepLeng,String beginSleep,String endSleep,String BLEDeviceID,String userOldPwd,String userPwd,String email,int dietaryGoal,int vs) throws ApiException{
		SetRequest request = new SetRequest();
		request.type = type;
		request.nick = nick;
		request.sex = sex;
		request.hg = hg;
		request.wg = wg;
		request.btday = btday;
		request.spFlag = spFlag;
		request.stFlag = stFlag;
		request.dtFlag = dtFlag;
		request.mdFlag = mdFlag;
		request.sleep = sleep;
		request.steps = steps;
		request.image = image;
		request.stepLeng = stepLeng;
		request.beginSleep = beginSleep;
		request.endSleep = endSleep;
		// The same request also carries BLEDeviceID and both the old and new passwords, so one
		// call combines profile, device and password fields.
		request.BLEDeviceID = BLEDeviceID;
		request.userOldPwd = userOldPwd;
		request.userPwd = userPwd;
		request.email = email;
		request.dietaryGoal = dietaryGoal;
		request.vs = vs;
		SetResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Sends dataId, pid, type and content. saveComment below sends the same four plus typeId.
	 */
	public static SubmitComResponse submitCom(String dataId,String pid,String type,String content) throws ApiException{
		SubmitComRequest request = new SubmitComRequest();
		request.dataId = dataId;
		request.pid = pid;
		request.type = type;
		request.content = content;
		SubmitComResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Sends the dataId and type pair, each as a String, in the same form that submitCom and
	 * dynamicDetail use.
	 */
	public static CommnetListResponse commnetList(String dataId,String type) throws ApiException{
		CommnetListRequest request = new CommnetListRequest();
		request.dataId = dataId;
		request.type = type;
		CommnetListResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * foods, time and peoples are single Strings copied as given. This method builds no structure
	 * from them.
	 */
	public static SubmitEatResponse submitEat(String foods,String time,String peoples) throws ApiException{
		SubmitEatRequest request = new SubmitEatRequest();
		request.foods = foods;
		request.time = time;
		request.peoples = peoples;
		SubmitEatResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}
	
	/**
	 * Leaves HWSteps unset, so it keeps whatever default SubmitSyncDataRequest gives it. Of the
	 * methods here, only submitSyncDataV23 fills it.
	 */
	public static SubmitSyncDataResponse submitSyncData(String data,String pa,String temp,String als,String power) throws ApiException{
		SubmitSyncDataRequest request = new SubmitSyncDataRequest();
		request.data = data;
		request.pa = pa;
		request.temp = temp;
		request.als = als;
		request.power = power;
		SubmitSyncDataResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Uses the same request and response classes as submitSyncData, but puts stepsData second.
	 * Switching a call therefore shifts pa, temp, als and power one position right:
	 * submitSyncData(d, p, t, a, w) becomes submitSyncDataV23(d, s, p, t, a, w).
	 */
	public static SubmitSyncDataResponse submitSyncDataV23(String data,String stepsData,String pa,String temp,String als,String power) throws ApiException{
		SubmitSyncDataRequest request = new SubmitSyncDataRequest();
		request.data = data;
		request.pa = pa;
		request.temp = temp;
		request.als = als;
		request.power = power;
		// This is the one extra step compared with submitSyncData. stepsData goes into HWSteps, a
		// field whose name differs from the parameter's.
		request.HWSteps = stepsData;
		SubmitSyncDataResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Nine Strings are copied one to one. action is set before avatar, although avatar comes first
	 * in the parameter list; the order of assignment has no effect on the request.
	 */
	public static ThirdLoginResponse thirdLogin(String type,String key,String nick,String avatar,String action,String userSex,String age,String height,String weight) throws ApiException{
		ThirdLoginRequest request = new ThirdLoginRequest();
		request.type = type;
		request.key = key;
		request.nick = nick;
		request.action = action;
		request.avatar = avatar;
		request.userSex = userSex;
		request.age = age;
		request.height = height;
		request.weight = weight;
		ThirdLoginResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Sends the same type, key and nick trio as thirdLogin, without the avatar, action, sex, age,
	 * height and weight that thirdLogin also carries.
	 */
	public static ThirdBindResponse thirdBind(String type,String key,String nick) throws ApiException{
		ThirdBindRequest request = new ThirdBindRequest();
		request.type = type;
		request.key = key;
		request.nick = nick;
		ThirdBindResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Sends only page. friendDynamic below adds uuid and type to the same paging.
	 */
	public static FriendAllDynamicResponse friendAllDynamic(int page) throws ApiException{
		FriendAllDynamicRequest request = new FriendAllDynamicRequest();
		request.page = page;
		FriendAllDynamicResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * page is an int, while uuid and type are Strings. All three are copied as given.
	 */
	public static FriendDynamicResponse friendDynamic(int page,String uuid,String type) throws ApiException{
		FriendDynamicRequest request = new FriendDynamicRequest();
		request.page = page;
		request.uuid = uuid;
		request.type = type;
		FriendDynamicResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	public static DynamicDetailResponse dynamicDetail(String dataId,String type) throws ApiException{
		DynamicDetailRequest request = new DynamicDetailRequest();
		request.dataId = dataId;
		request.type = type;
		DynamicDetailResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * type, version and UDID are Strings. version is not compared or parsed in this method.
	 */
	public static UpDataResponse updata(String type, String version,String UDID) throws ApiException{
		UpDataRequest request = new UpDataRequest();
		request.type = type;
		request.version = version;
		request.UDID = UDID;
		UpDataResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Here the friend is named by fid, while the other friend calls use fuid. Both are plain
	 * Strings.
	 */
	public static RemarkResponse remark(String fid,String remark) throws ApiException{
		RemarkRequest request = new RemarkRequest();
		request.fid = fid;
		request.remark = remark;
		RemarkResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Takes no arguments. As with cityList, only the request class decides what is sent.
	 */
	public static UserInfoResponse userInfo() throws ApiException{
		UserInfoRequest request = new UserInfoRequest();
		UserInfoResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * date is a String copied unchanged. No default date is filled in when it is null.
	 */
	public static HomeResponse home(String date)throws ApiException{
		HomeRequest request = new HomeRequest();
		request.date = date;
		HomeResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * The caller computes both ends of the range. This method derives neither value from the
	 * other.
	 */
	public static WeekHealthResponse weekHealth(String beginTime,String endTime) throws ApiException{
		WeekHealthRequest request = new WeekHealthRequest();
		request.beginTime = beginTime;
		request.endTime = endTime;
		WeekHealthResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * typeId is the only field that submitCom does not send. The other four match submitCom's by
	 * name and order.
	 */
	public static SaveCommentResponse saveComment(String dataId,String pid,String type,String content,String typeId) throws ApiException{
		SaveCommentRequest request = new SaveCommentRequest();
		request.dataId = dataId;
		request.pid = pid;
		request.type = type;
		request.content = content;
		request.typeId = typeId;
		SaveCommentResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * operType is a String here and in dataFilter, but an int in resetPassword, so values cannot
	 * move between these calls without conversion.
	 */
	public static FriendFilterResponse friendFilter(String fuid,String operType) throws ApiException{
		FriendFilterRequest request =new FriendFilterRequest();
		request.fuid = fuid;
		request.operType = operType;
		FriendFilterResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * identify and BLEDeviceID travel with userName. None of the three is validated here.
	 */
	public static AddFamilyResponse addFamily(String userName,String identify,String BLEDeviceID) throws ApiException{
		AddFamilyRequest request = new AddFamilyRequest();
		request.userName =userName;
		request.identify = identify;
		request.BLEDeviceID = BLEDeviceID;
		AddFamilyResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * The parameter order is userName, BLEDeviceID, operType, while the body sets operType second.
	 * Only the parameter order matters to callers.
	 */
	public static ResetPasswordResponse resetPassword(String userName,String BLEDeviceID,int operType) throws ApiException{
		ResetPasswordRequest request = new ResetPasswordRequest();
		request.userName = userName;
		request.operType = operType;
		request.BLEDeviceID = BLEDeviceID;
		ResetPasswordResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * dataId, dataType and operType are all Strings, copied in parameter order.
	 */
	public static DataFilterResponse dataFilter(String dataId,String dataType,String operType) throws ApiException{
		DataFilterRequest request = new DataFilterRequest();
		request.dataId = dataId;
		request.dataType = dataType;
		request.operType = operType;
		DataFilterResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Takes a single date String, like home and getClientData, with no range.
	 */
	public static HealthRankingResponse healthRanking(String date) throws ApiException{
		HealthRankingRequest request = new HealthRankingRequest();
		request.date = date;
		HealthRankingResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * This method passes no location. The request carries only what WeatherRequest sets itself.
	 */
	public static WeatherResponse weather() throws ApiException{
		WeatherRequest request = new WeatherRequest();
		WeatherResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Sends BLEDeviceID, HWVersion and channel. unbind below sends no device id at all.
	 */
	public static BindDeviceResponse bind(String BLEDeviceID,String HWVersion,String channel) throws ApiException{
		BindDeviceRequest request = new BindDeviceRequest();
		request.BLEDeviceID = BLEDeviceID;
		request.HWVersion = HWVersion;
		request.channel = channel;
		BindDeviceResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Takes no arguments. The request is sent exactly as ClockRequest builds it.
	 */
	public static ClockResponse clock() throws ApiException{
		ClockRequest request = new ClockRequest();
		ClockResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * Takes no arguments, so this method does not choose which binding is removed.
	 */
	public static UnbindResponse unbind() throws ApiException{
		UnbindRequest request = new UnbindRequest();
		UnbindResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * ids is one String. This method neither splits nor joins it, so the caller builds the value
	 * in whatever form the request expects.
	 */
	public static DelDietResponse delDiet(String ids) throws ApiException{
		DelDietRequest request = new DelDietRequest();
		request.ids = ids;
		DelDietResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**
	 * dateTime is a String copied as given, with no parsing or format check here.
	 */
	public static JsensorResponse jsensor(String dateTime) throws ApiException{
		JsensorRequest request = new JsensorRequest();
		request.dateTime = dateTime;
		JsensorResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");

		return response;
	}

	/**
	 * Takes no arguments. The result comes back as a LaunchadvertResponse like any other call.
	 */
	public static LaunchadvertResponse launchadvert() throws ApiException{
		LaunchadvertRequest request = new LaunchadvertRequest();
		LaunchadvertResponse response = DorvedexApplication.mHttpClient.execute(request, false, "php_server");
		return response;
	}

	/**用户数据管理*/
	public static MemberListResponse getMemberList() throws ApiException {
		// A request with no arguments, like cityList, userInfo and weather.
		MemberListRequest request = new MemberListRequest();
		// Returns execute's result directly instead of through a local variable. The behaviour is
		// the same as in the earlier methods that store it first.
		return DorvedexApplication.mHttpClient.execute(request, false, "php_server");
	}

	public static AddScaleMemberResponse addScaleMember(ScaleMemberModel model) throws ApiException {
		AddScaleMemberRequest request = new AddScaleMemberRequest();
		// The assignment stores a reference to the caller's model, not a copy. Changes another
		// thread makes to that object while execute runs can therefore reach the request.
		request.model  = model;
		return DorvedexApplication.mHttpClient.execute(request, false, "php_server");
	}

	/**
	 * memberId is a String copied as given. delScaleMember and getScaleHistoryData identify the
	 * member the same way.
	 */
	public static DelScaleMemberResponse delScaleMember(String memberId) throws ApiException {
		DelScaleMemberRequest request = new DelScaleMemberRequest();
		request.memberId = memberId;
		return DorvedexApplication.mHttpClient.execute(request, false, "php_server");
	}

	/**
	 * The query is scoped by memberId alone, without the date range that weekHealth or sportList
	 * send.
	 */
	public static ScaleHistoryResponse getScaleHistoryData(String memberId) throws ApiException {
		ScaleHistoryRequest request = new ScaleHistoryRequest();
		request.memberId = memberId;
		return DorvedexApplication.mHttpClient.execute(request, false, "php_server");
	}
	public static AddScaleHistoryDataResponse addScaleHistoryData(ScaleHistoryModel model,String memberId) throws ApiException {
		AddScaleHistoryDataRequest request = new AddScaleHistoryDataRequest();
		// The history model is held by reference in scaleHistoryModel, alongside memberId. Neither
		// is checked for null here.
		request.scaleHistoryModel = model;
		request.memberId = memberId;
		return DorvedexApplication.mHttpClient.execute(request, false, "php_server");
	}

	public static UploadScaleImgResponse uploadScaleImg(String base64) throws ApiException {
		// base64 goes through the constructor rather than a field, so anything
		// UploadScaleImgRequest does with it happens when the object is built, before execute.
		UploadScaleImgRequest request = new UploadScaleImgRequest(base64);
		return DorvedexApplication.mHttpClient.execute(request, false, "php_server");
	}

	/**Sleepace token, data query and upload**/

	public static SleepaceTokenResponse getSleepaceToken(int id) throws ApiException{
		// The int id is given to the constructor, so no fields are set after construction.
		SleepaceTokenRequest request = new SleepaceTokenRequest(id);
		return DorvedexApplication.mHttpClient.execute(request, false,"php_server");
	}

	public static UploadSleepaceDataResponse uploadSleepaceData(SleepaceModel model) throws ApiException{
		// uploadSleepaceData and getSleepaceData both build their request from a SleepaceModel,
		// and only the request class differs. Passing the model to the wrong one still compiles.
		UploadSleepaceDataRequest request = new UploadSleepaceDataRequest(model);
		return DorvedexApplication.mHttpClient.execute(request, false,"php_server");
	}

	public static GetSleepaceDataResponse getSleepaceData(SleepaceModel model) throws ApiException{
		// Like the two methods above, this relies only on the constructor to fill the request
		// before it is sent.
		GetSleepaceDataRequest request = new GetSleepaceDataRequest(model);
		return DorvedexApplication.mHttpClient.execute(request, false,"php_server");
	}
}
