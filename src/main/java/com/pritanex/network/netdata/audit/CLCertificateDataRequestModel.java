/*
 * Request body that wraps one CLCertificateRequestModel under fillGuideEnt; the field stays null
 * until setFillGuideEnt is called.
 */
package com.pritanex.network.netdata.audit;

import com.pritanex.network.request.CLBaseRequestModel;

public class CLCertificateDataRequestModel extends CLBaseRequestModel 
{
	private CLCertificateRequestModel fillGuideEnt = null;

	public CLCertificateRequestModel getFillGuideEnt() 
	{
		return fillGuideEnt;
	}

	public void setFillGuideEnt(CLCertificateRequestModel fillGuideEnt) 
	{
		this.fillGuideEnt = fillGuideEnt;
	}
}
