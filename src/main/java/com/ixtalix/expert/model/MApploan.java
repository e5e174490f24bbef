/*
 * Serializable record of a loan application. It holds the applicant household's details, region
 * ids and names from city down to village, helper, income and loan fields, and an emergency
 * contact. It has only public fields and no logic. Apart from familes, which is transient, every
 * field, including the Date inputTime, takes part in Java serialization.
 */
package com.ixtalix.expert.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class MApploan implements Serializable {
    public long id;
    public Date inputTime;
    public String filePathes;
    public String inputUser;
    public String householderName;//户主姓名
    public String gender;//性别
    public String birthday;//出生年月
    public String marital;//婚姻状况
    public String idCard;//身份证号
    public String birthPlace;//籍贯
    public long cityId;
    public String city;
    public String cityRecorder;//市备案
    /**
     * countyId is a String, while cityId, townId and villageId are longs, so county ids cannot be
     * compared with the others without conversion.
     */
    public String countyId;//区县主键
    public String county;
    public String countyRecorder;//区县备案
    public long townId;//乡镇id
    public String town;//乡镇备案
    public long villageId;//村
    public String villageName;//村备案
    public int perNum;//家庭人数
    public String helper;//帮扶人
    public String helperUnit;//帮扶单位
    public String phoneNum;//联系电话
    public String level;//等级
    public String address;//居住地址
    public String education;//学历
    public String loanNow;//现存贷款
    public String living;//主要依靠生活来源
    public String helpIndustry;//帮扶产业
    public String industrialScale;//产业规模
    public String equipBreed;//设备品种．．．
    public String loanScale;//贷款规模
    public String loanMonth;
    public String loanSource;
    public String planTime;//计划时间
    public String outPoverty;//脱贫率
    public double income;//年收入
    public String breedYear;
    public String saleIncome;//销售收入
    public String loanUse;
    public String job;
    public String realTime;//实际时间
    public String loanPawn;
    public int status;
    public int checkStatus;
    public String year;
    public String helperNumber;
    public String landSize;//土地面积
    public String landYear;
    public String channelNum;
    public String channel;
    public List<Object> myLeadPoorFamilies;
    public float industryInsurance;//产业保险
    /**
     * Because this field is transient, Java serialization leaves it out, and it is null after
     * deserialization.
     */
    public transient JSONArray familes;
    public String techProject;
    public String emergencyName;
    public String emergencyRelation;
    public String emergencyPhone;
}
