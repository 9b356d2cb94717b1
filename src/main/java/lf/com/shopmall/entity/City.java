package lf.com.shopmall.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundled asset city.json: provinces, each with its cities, each with its areas. The picker
 * shows region_name; the chosen area's (or area-less city's) region_code is the address areacode.
 */
public class City {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String region_name;
        private List<CitysBean> citys;

        public String getRegion_name() {
            return region_name;
        }

        /**
         * A province without a "citys" key reads as having none (the picker then uses the
         * province itself).
         */
        public List<CitysBean> getCitys() {
            return citys == null ? new ArrayList<CitysBean>() : citys;
        }

        public static class CitysBean {
            private String region_name;
            private String region_code;
            private List<AreasBean> areas;

            public String getRegion_name() {
                return region_name;
            }

            public String getRegion_code() {
                return region_code;
            }

            public List<AreasBean> getAreas() {
                return areas;
            }

            public static class AreasBean {
                private String region_name;
                private String region_code;

                public String getRegion_name() {
                    return region_name;
                }

                public String getRegion_code() {
                    return region_code;
                }
            }
        }
    }
}
