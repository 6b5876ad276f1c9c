/*
 * Response model that adds no fields to CLBaseResponseModel.
 */
package com.pritanex.network.netdata.groom;

import com.pritanex.network.response.CLBaseResponseModel;

public class CLBeautyGroomResponseModel extends CLBaseResponseModel
{
	
}
