package com.calvodex.ela.server.ns.discovery;

import com.calvodex.ela.server.ns.ip.IP;
import com.calvodex.ela.server.ns.ip.Subnet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Finds network devices with SNMP (v2c): each address that answers a read community with its
 * system description is reported with ip, name, vendor and type.
 */
public class NetworkDevice {

    private static final Logger LOGGER = Logger.getLogger(NetworkDevice.class.getName());
    private static final OID SYS_DESCR = new OID("1.3.6.1.2.1.1.1.0");
    private static final OID SYS_NAME = new OID("1.3.6.1.2.1.1.5.0");
    private static final String[][] VENDORS = {{"cisco", "Cisco", "Router"}, {"juniper", "Juniper", "Firewall"}, {"junos", "Juniper", "Firewall"},
            {"fortigate", "Fortinet", "Firewall"}, {"sonicwall", "SonicWall", "Firewall"}, {"palo alto", "Palo Alto", "Firewall"},
            {"check point", "Check Point", "Firewall"}, {"vmware esx", "VMware Hypervisor", "Hypervisor"}, {"linux", "Linux", "Server"},
            {"windows", "Microsoft", "Server"}};

    public static List<Map<String, String>> discover(Queue<IP> ips) {
        List<Map<String, String>> found = Collections.synchronizedList(new ArrayList<Map<String, String>>());
        ExecutorService pool = Executors.newFixedThreadPool(8);
        for (IP ip : ips) {
            Set<String> communities = ip.getReadCommunities().isEmpty() ? Collections.singleton("public") : ip.getReadCommunities();
            pool.execute(() -> {
                Map<String, String> device = probe(ip.getAddress(), communities);
                if (device != null) {
                    found.add(device);
                }
            });
        }
        pool.shutdown();
        try {
            pool.awaitTermination(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return new ArrayList<Map<String, String>>(found);
    }

    public static List<Map<String, String>> discover(Subnet subnet) {
        return discover(toQueue(subnet.getAddresses(), subnet.getReadCommunities()));
    }

    /** The devices between the two IPv4 addresses (both included). */
    public static List<Map<String, String>> discover(String fromAddress, String toAddress, Set<String> communities) {
        long from = toLong(fromAddress);
        long to = toLong(toAddress);
        List<String> addresses = new ArrayList<String>();
        for (long address = from; address <= to && addresses.size() < 65536; address++) {
            addresses.add(((address >> 24) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + (address & 0xFF));
        }
        return discover(toQueue(addresses, communities));
    }

    private static Queue<IP> toQueue(Collection<String> addresses, Set<String> communities) {
        Queue<IP> queue = new java.util.concurrent.LinkedBlockingDeque<IP>();
        for (String address : addresses) {
            IP ip = new IP(address);
            if (communities != null) {
                ip.getReadCommunities().addAll(communities);
            }
            queue.add(ip);
        }
        return queue;
    }

    private static long toLong(String address) {
        long value = 0;
        for (String octet : address.trim().split("\\.")) {
            value = (value << 8) | Integer.parseInt(octet);
        }
        return value;
    }

    private static Map<String, String> probe(String address, Set<String> communities) {
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
            snmp.listen();
            for (String community : new LinkedHashSet<String>(communities)) {
                CommunityTarget<org.snmp4j.smi.Address> target = new CommunityTarget<org.snmp4j.smi.Address>();
                target.setCommunity(new OctetString(community));
                target.setAddress(GenericAddress.parse("udp:" + address + "/161"));
                target.setVersion(SnmpConstants.version2c);
                target.setRetries(1);
                target.setTimeout(1500);
                PDU pdu = new PDU();
                pdu.add(new VariableBinding(SYS_DESCR));
                pdu.add(new VariableBinding(SYS_NAME));
                pdu.setType(PDU.GET);
                ResponseEvent<org.snmp4j.smi.Address> event = snmp.send(pdu, target);
                PDU response = event == null ? null : event.getResponse();
                if (response != null && response.getErrorStatus() == PDU.noError && response.size() > 0) {
                    String description = response.get(0).getVariable().toString();
                    Map<String, String> device = new HashMap<String, String>();
                    device.put("ip", address);
                    device.put("name", response.size() > 1 ? response.get(1).getVariable().toString() : address);
                    device.put("description", description);
                    device.put("community", community);
                    device.put("vendor", "Unknown");
                    device.put("type", "Unknown");
                    for (String[] vendor : VENDORS) {
                        if (description.toLowerCase().contains(vendor[0])) {
                            device.put("vendor", vendor[1]);
                            device.put("type", vendor[2]);
                            break;
                        }
                    }
                    return device;
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "SNMP probe of " + address + " failed", e);
        }
        return null;
    }
}
