/*
 * A plain data holder for a list of third-party entries: a code string, an int ts and a list of
 * ThirdpartiesBean. Each entry carries an id, a vendor and a nested block of five auth-protocol
 * strings. Nothing here parses or checks values. Each field is reached only through its own getter
 * and setter, so nested data is read by walking getThirdparties, then
 * getThirdparty_client_auth_protocol.
 */
package com.alratec.communication.sdk.message.thirdparty;

import java.util.List;

public class BindingListInfo {

    private String code;
    /**
     * ts is a 32-bit int, so values above 2147483647 cannot be held. It reads 0 until setTs is
     * called.
     */
    private int ts;
    /**
     * The list is stored as given, without a copy, and stays null until setThirdparties is called.
     */
    private List<ThirdpartiesBean> thirdparties;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public List<ThirdpartiesBean> getThirdparties() {
        return thirdparties;
    }

    public void setThirdparties(List<ThirdpartiesBean> thirdparties) {
        this.thirdparties = thirdparties;
    }

    /**
     * This class is static nested, so entries can be created without a BindingListInfo instance.
     * It is a separate type from DockingListInfo.ThirdpartiesBean even though the members match.
     */
    public static class ThirdpartiesBean {

        private ThirdpartyClientAuthProtocolBean thirdparty_client_auth_protocol;
        private String thirdparty_id;
        private String vendor;

        public ThirdpartyClientAuthProtocolBean getThirdparty_client_auth_protocol() {
            return thirdparty_client_auth_protocol;
        }

        public void setThirdparty_client_auth_protocol(ThirdpartyClientAuthProtocolBean thirdparty_client_auth_protocol) {
            this.thirdparty_client_auth_protocol = thirdparty_client_auth_protocol;
        }

        public String getThirdparty_id() {
            return thirdparty_id;
        }

        public void setThirdparty_id(String thirdparty_id) {
            this.thirdparty_id = thirdparty_id;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        /**
         * All five fields are unvalidated strings, so country_code and language_code accept any
         * text, including null.
         */
        public static class ThirdpartyClientAuthProtocolBean {

            private String action_id;
            private String country_code;
            private String language_code;
            private String service_channel;
            private String service_id;

            public String getAction_id() {
                return action_id;
            }

            public void setAction_id(String action_id) {
                this.action_id = action_id;
            }

            public String getCountry_code() {
                return country_code;
            }

            public void setCountry_code(String country_code) {
                this.country_code = country_code;
            }

            public String getLanguage_code() {
                return language_code;
            }

            public void setLanguage_code(String language_code) {
                this.language_code = language_code;
            }

            public String getService_channel() {
                return service_channel;
            }

            public void setService_channel(String service_channel) {
                this.service_channel = service_channel;
            }

            public String getService_id() {
                return service_id;
            }

            public void setService_id(String service_id) {
                this.service_id = service_id;
            }
        }
    }
}
