/*
 * Creates the DAE service through the parent class, except on an Admin Server. It reads
 * server.type from the enterprise properties file and returns without creating anything when that
 * value is "AS". If the file can't be read, the IOException is only logged and creation goes
 * ahead.
 */
package com.adventnet.sa.server.DAE;

import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.distributed.DistributedSystemConstants;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;
import com.zoho.za.dae.service.DAEService;

import java.io.IOException;
import java.util.logging.Logger;

public class ELADAEService extends DAEService{

    private static final Logger LOGGER = Logger.getLogger(ELADAEService.class.getName());

    @Override
    public void create(DataObject serviceDO) throws Exception {

        try {
            String serverType = DistributedSystemUtil.getPropertyValue(DistributedSystemConstants.Files.Enterprise.PATH,
                "server.type");

            if("AS".equals(serverType)) {
                LOGGER.info("ELADAEService : Skipping DAE service creation in Admin Server");
                return;
            }
        } catch (IOException e) {
            LOGGER.info("ELADAEService : Problem processing enterprise.txt");
        }

        LOGGER.info("ELADAEService : Creating DAE Service");
        super.create(serviceDO);
    }

}
