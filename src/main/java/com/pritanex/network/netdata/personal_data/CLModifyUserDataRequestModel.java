/*
 * Request body for changing a user's profile data, which ApiRequest turns into JSON by passing it
 * to Gson. Each field starts as an empty string or 0, so a field that is never set is still sent
 * with that value. If a setter is given null, Gson leaves that field out of the JSON.
 */
package com.pritanex.network.netdata.personal_data;

import com.pritanex.network.request.CLBaseRequestModel;

public class CLModifyUserDataRequestModel extends CLBaseRequestModel
{
    private String backImg = "";		// 背景封面图片
    private String education = "";	// 学历
    private String phone = "";		// 手机
    private String school = "";		// 毕业院校
    private String signature = "";	// 自我评价
    private String specialty = "";	// 专业
    private String tongue = "";		// 语言技能
    private String url = "";			// 头像地址
    private String varCode = "";		// 验证码
    /**
     * Boxed Integer, so setWorkYear(null) is allowed and removes the field from the JSON;
     * otherwise 0 is sent by default.
     */
    private Integer workYear = 0;		// 工作年限

    public String getBackImg()
    {
        return backImg;
    }

    public String getEducation()
    {
        return education;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getSchool()
    {
        return school;
    }

    public String getSignature()
    {
        return signature;
    }

    public String getSpecialty()
    {
        return specialty;
    }

    public String getTongue()
    {
        return tongue;
    }

    public String getUrl()
    {
        return url;
    }

    public String getVarCode()
    {
        return varCode;
    }

    public Integer getWorkYear()
    {
        return workYear;
    }

    /**
     * Setters store the value exactly as given, with no trimming or checks; for example setPhone("
     * 138 ") keeps both spaces in the request.
     */
    public void setBackImg(String backImg)
    {
        this.backImg = backImg;
    }

    public void setEducation(String education)
    {
        this.education = education;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setSchool(String school)
    {
        this.school = school;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }

    public void setSpecialty(String specialty)
    {
        this.specialty = specialty;
    }

    public void setTongue(String tongue)
    {
        this.tongue = tongue;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setVarCode(String varCode)
    {
        this.varCode = varCode;
    }

    public void setWorkYear(Integer workYear)
    {
        this.workYear = workYear;
    }    
}
