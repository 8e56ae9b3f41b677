package com.evsarix.clickafix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Envelope of getBookings: one page of bookings (leads or the provider's jobs). Written in Java so
 * Kotlin callers can read each field both as a property (x.total_price, x.is_rfq) and through its
 * getter (x.getTotal_price(), x.is_rfq()); field names match the JSON keys Gson fills.
 */
public class GetBookingModel {
    private Boolean success;
    private String message;
    private List<Response> response;

    public GetBookingModel(Boolean success, String message, List<Response> response) {
        this.success = success;
        this.message = message;
        this.response = response;
    }

    public Boolean getSuccess() { return success; }
    public String getMessage() { return message; }
    public List<Response> getResponse() { return response; }

    /**
     * One booking as the server sends it. The is_* flags are 0/1; the money fields are amounts in
     * the app's currency. Passed between screens as a Parcelable under "booking_info".
     */
    public static class Response implements Parcelable {
        private Integer _id;
        private String reference_no;
        private String title;
        private String description;
        private String name;
        private String mobile_number;
        private String profile_picture;
        private String address_name;
        private String house_no;
        private String apartment;
        private String landmark;
        private String area;
        private String latitude;
        private String longitude;
        private String service_datetime;
        private String service_enddate;
        private String service_start_time;
        private Integer is_package;
        private Integer is_hourly;
        private Integer is_rfq;
        private String package_name;
        private String package_image;
        private Integer quantity;
        private Integer hours;
        private Double price;
        private Double transport_charge;
        private Double vat_amount;
        private Double total_price;
        private Double extra_amount;
        private Double commission_amount;
        private Double discount_value;
        private Double split_discount_percentage;
        private Double rfq_budget;
        private Integer enquiry_open_days;
        private Integer is_rfq_dates_flexible;
        private Integer is_quoted;
        private String quote_service_datetime;
        private String quote_service_enddate;
        private Integer is_view;
        private Integer review_status;
        private Double rating;
        private String review_comment;
        private String review_skills;
        private String review_image;

        protected Response(Parcel in) {
            ClassLoader loader = getClass().getClassLoader();
            _id = (Integer) in.readValue(loader);
            reference_no = (String) in.readValue(loader);
            title = (String) in.readValue(loader);
            description = (String) in.readValue(loader);
            name = (String) in.readValue(loader);
            mobile_number = (String) in.readValue(loader);
            profile_picture = (String) in.readValue(loader);
            address_name = (String) in.readValue(loader);
            house_no = (String) in.readValue(loader);
            apartment = (String) in.readValue(loader);
            landmark = (String) in.readValue(loader);
            area = (String) in.readValue(loader);
            latitude = (String) in.readValue(loader);
            longitude = (String) in.readValue(loader);
            service_datetime = (String) in.readValue(loader);
            service_enddate = (String) in.readValue(loader);
            service_start_time = (String) in.readValue(loader);
            is_package = (Integer) in.readValue(loader);
            is_hourly = (Integer) in.readValue(loader);
            is_rfq = (Integer) in.readValue(loader);
            package_name = (String) in.readValue(loader);
            package_image = (String) in.readValue(loader);
            quantity = (Integer) in.readValue(loader);
            hours = (Integer) in.readValue(loader);
            price = (Double) in.readValue(loader);
            transport_charge = (Double) in.readValue(loader);
            vat_amount = (Double) in.readValue(loader);
            total_price = (Double) in.readValue(loader);
            extra_amount = (Double) in.readValue(loader);
            commission_amount = (Double) in.readValue(loader);
            discount_value = (Double) in.readValue(loader);
            split_discount_percentage = (Double) in.readValue(loader);
            rfq_budget = (Double) in.readValue(loader);
            enquiry_open_days = (Integer) in.readValue(loader);
            is_rfq_dates_flexible = (Integer) in.readValue(loader);
            is_quoted = (Integer) in.readValue(loader);
            quote_service_datetime = (String) in.readValue(loader);
            quote_service_enddate = (String) in.readValue(loader);
            is_view = (Integer) in.readValue(loader);
            review_status = (Integer) in.readValue(loader);
            rating = (Double) in.readValue(loader);
            review_comment = (String) in.readValue(loader);
            review_skills = (String) in.readValue(loader);
            review_image = (String) in.readValue(loader);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the constructor above; writeValue keeps nulls.
            dest.writeValue(_id);
            dest.writeValue(reference_no);
            dest.writeValue(title);
            dest.writeValue(description);
            dest.writeValue(name);
            dest.writeValue(mobile_number);
            dest.writeValue(profile_picture);
            dest.writeValue(address_name);
            dest.writeValue(house_no);
            dest.writeValue(apartment);
            dest.writeValue(landmark);
            dest.writeValue(area);
            dest.writeValue(latitude);
            dest.writeValue(longitude);
            dest.writeValue(service_datetime);
            dest.writeValue(service_enddate);
            dest.writeValue(service_start_time);
            dest.writeValue(is_package);
            dest.writeValue(is_hourly);
            dest.writeValue(is_rfq);
            dest.writeValue(package_name);
            dest.writeValue(package_image);
            dest.writeValue(quantity);
            dest.writeValue(hours);
            dest.writeValue(price);
            dest.writeValue(transport_charge);
            dest.writeValue(vat_amount);
            dest.writeValue(total_price);
            dest.writeValue(extra_amount);
            dest.writeValue(commission_amount);
            dest.writeValue(discount_value);
            dest.writeValue(split_discount_percentage);
            dest.writeValue(rfq_budget);
            dest.writeValue(enquiry_open_days);
            dest.writeValue(is_rfq_dates_flexible);
            dest.writeValue(is_quoted);
            dest.writeValue(quote_service_datetime);
            dest.writeValue(quote_service_enddate);
            dest.writeValue(is_view);
            dest.writeValue(review_status);
            dest.writeValue(rating);
            dest.writeValue(review_comment);
            dest.writeValue(review_skills);
            dest.writeValue(review_image);
        }

        @Override
        public int describeContents() { return 0; }

        public static final Creator<Response> CREATOR = new Creator<Response>() {
            @Override
            public Response createFromParcel(Parcel in) { return new Response(in); }

            @Override
            public Response[] newArray(int size) { return new Response[size]; }
        };

        public Integer get_id() { return _id; }
        public String getReference_no() { return reference_no; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public String getName() { return name; }
        public String getMobile_number() { return mobile_number; }
        public String getProfile_picture() { return profile_picture; }
        public String getAddress_name() { return address_name; }
        public String getHouse_no() { return house_no; }
        public String getApartment() { return apartment; }
        public String getLandmark() { return landmark; }
        public String getArea() { return area; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
        public String getService_datetime() { return service_datetime; }
        public String getService_enddate() { return service_enddate; }
        public String getService_start_time() { return service_start_time; }
        public Integer is_package() { return is_package; }
        public Integer is_hourly() { return is_hourly; }
        public Integer is_rfq() { return is_rfq; }
        public String getPackage_name() { return package_name; }
        public String getPackage_image() { return package_image; }
        public Integer getQuantity() { return quantity; }
        public Integer getHours() { return hours; }
        public Double getPrice() { return price; }
        public Double getTransport_charge() { return transport_charge; }
        public Double getVat_amount() { return vat_amount; }
        public Double getTotal_price() { return total_price; }
        public Double getExtra_amount() { return extra_amount; }
        public Double getCommission_amount() { return commission_amount; }
        public Double getDiscount_value() { return discount_value; }
        public Double getSplit_discount_percentage() { return split_discount_percentage; }
        public Double getRfq_budget() { return rfq_budget; }
        public Integer getEnquiry_open_days() { return enquiry_open_days; }
        public Integer is_rfq_dates_flexible() { return is_rfq_dates_flexible; }
        public Integer is_quoted() { return is_quoted; }
        public String getQuote_service_datetime() { return quote_service_datetime; }
        public String getQuote_service_enddate() { return quote_service_enddate; }
        public Integer is_view() { return is_view; }
        public Integer getReview_status() { return review_status; }
        public Double getRating() { return rating; }
        public String getReview_comment() { return review_comment; }
        public String getReview_skills() { return review_skills; }
        public String getReview_image() { return review_image; }
    }
}
